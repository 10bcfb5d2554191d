// Stands in for the ENOVIA host's result set of PLM entities, here of one row at most.
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class PLMxJResultSet {
	private PLMxEntityDef next;
	private PLMxEntityDef row;

	public PLMxJResultSet(PLMxEntityDef entity) {
		next = entity;
	}

	public boolean next() {
		row = next;
		next = null;
		return row != null;
	}

	public PLMxEntityDef extractEntityFromRow() {
		return row;
	}
}
