// Stands in for the ENOVIA host's MQL runner: answers 'print bus' and 'notice' on the in-memory database.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class MqlUtil {
	/**
	 * Only 'notice' and 'print bus … select … dump' are answered here. Any other MQL throws
	 * FrameworkException, whereas the host's runner would execute it.
	 */
	public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
		List<String> words = new ArrayList<>();
		for (String word : command.trim().split("\\s+")) {
			words.add(word.matches("\\$\\d+") ? args[Integer.parseInt(word.substring(1)) - 1] : word);
		}
		if (words.size() == 2 && words.get(0).equals("notice")) {
			context.notices.add(words.get(1));
			return "";
		}
		int dump = words.lastIndexOf("dump");
		if (words.size() > 4 && words.subList(0, 2).equals(List.of("print", "bus")) && words.get(3).equals("select") && dump > 3) {
			Map<String, String> object = context.find(words.get(2));
			if (object == null) {
				throw new FrameworkException("Business object '" + words.get(2) + "' does not exist");
			}
			List<String> values = new ArrayList<>();
			for (String select : words.subList(4, dump)) {
				values.add(object.getOrDefault(select, ""));
			}
			return String.join(dump + 1 < words.size() ? words.get(dump + 1) : ",", values);
		}
		throw new FrameworkException("Unsupported command: " + command);
	}
}
