// Stands in for the ENOVIA host's business object.
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class DomainObject {
	private final String id;

	private DomainObject(String id) {
		this.id = id;
	}

	public static DomainObject newInstance(Context context, String id) {
		return new DomainObject(id);
	}

	public String getInfo(Context context, String select) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", id, select);
	}
}
