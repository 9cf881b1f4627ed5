package org.bravania.util;

public class StringUtils {
	/**
	 * Upper-cases the first letter and each letter after a character that cannot stand in a Java
	 * identifier, dropping those characters: "copy-table" gives "CopyTable".
	 */
	public static String makeProperPropertyName(String name) {
		StringBuffer buffer = new StringBuffer();
		boolean upper = true;

		for (char c : name.toCharArray()) {
			if (!Character.isJavaIdentifierPart(c)) {
				upper = true;
			} else {
				buffer.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}

		return buffer.toString();
	}
}
