package com.bratedex.utils;

import java.util.Map;

public class SharedUtils {
	//	Replaces each key of the map in the template with its value, literally
	public static String substituteString(Map<String, String> replacements, String template) {
		for (Map.Entry<String, String> replacement : replacements.entrySet()) {
			template = template.replace(replacement.getKey(), replacement.getValue());
		}
		return template;
	}
}
