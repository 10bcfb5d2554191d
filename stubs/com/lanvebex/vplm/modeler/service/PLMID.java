// Stands in for the ENOVIA host's PLMID, as 'type;physicalid;logicalid;majorid'.
package com.lanvebex.vplm.modeler.service;

public class PLMID {
	private final String format;

	PLMID(String format) {
		this.format = format;
	}

	public String toPLMQLFormat() {
		return format;
	}
}
