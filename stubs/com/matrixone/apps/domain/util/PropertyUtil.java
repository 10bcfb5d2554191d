// Stands in for the ENOVIA host's schema name lookup.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class PropertyUtil {
	public static String getSchemaProperty(Context context, String symbolicName) {
		return symbolicName.substring(symbolicName.indexOf('_') + 1);
	}
}
