// Stands in for the ENOVIA host's transactions; the in-memory database has nothing to commit or roll back.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil {
	public static void startTransaction(Context context, boolean update) {
	}

	public static void commitTransaction(Context context) {
	}

	public static void abortTransaction(Context context) {
	}
}
