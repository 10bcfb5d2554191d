// Stands in for the ENOVIA host's PLM reference entity.
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Map;

public class PLMxReferenceEntity extends PLMxEntityDef {
	private final String type;
	private final String plmid;

	public PLMxReferenceEntity(Map<String, String> object) {
		type = object.get("type");
		plmid = PLMIDService.convertToPLMID(type, object.get("physicalid"), object.get("logicalid"), object.get("majorid")).toPLMQLFormat();
	}

	public String getPLMType() {
		return type;
	}

	public String getPLMIdentifier() {
		return plmid;
	}
}
