// Stands in for the ENOVIA host's type dictionary; the stand-in's types carry their PLM names.
package com.lanvebex.vplm.dictionary;

import matrix.db.Context;

public class PLMDictionaryServices {
	public static String getPLMTypeFromM1Type(Context context, String type) {
		return type;
	}

	public static String getUnicornPrefixForType(Context context, String type) {
		return "";
	}
}
