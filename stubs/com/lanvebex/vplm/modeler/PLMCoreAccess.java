// Stands in for the ENOVIA host's access to PLM entities.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Map;

import matrix.db.Context;

public class PLMCoreAccess {
	private final Context context;

	PLMCoreAccess(Context context) {
		this.context = context;
	}

	public PLMxJResultSet getProperties(String plmid) {
		Map<String, String> object = context.find(PLMIDAnalyser.getPhysicalID(plmid));
		if (object == null) {
			return new PLMxJResultSet(null);
		}
		return new PLMxJResultSet(object.get("type").endsWith("Reference") ? new PLMxReferenceEntity(object) : new PLMxEntityDef());
	}
}
