// Stands in for the ENOVIA host's PLMID reader.
package com.lanvebex.vplm.data.service;

public class PLMIDAnalyser {
	public static String getPhysicalID(String plmid) {
		return plmid.split(";")[1];
	}
}
