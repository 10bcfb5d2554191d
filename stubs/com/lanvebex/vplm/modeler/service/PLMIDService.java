// Stands in for the ENOVIA host's PLMID builder.
package com.lanvebex.vplm.modeler.service;

public class PLMIDService {
	public static PLMID convertToPLMID(String type, String physicalid, String logicalid, String majorid) {
		return new PLMID(String.join(";", type, physicalid, logicalid, majorid));
	}
}
