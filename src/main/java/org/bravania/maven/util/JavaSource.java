/*
 * Builds the text of one Java class. `addProperty` collects properties in order, and `toSource`
 * writes the package line, fixed `java.util` imports, the class header, each property's own output
 * and the closing brace.
 */
package org.bravania.maven.util;

import java.util.ArrayList;
import java.util.List;

public class JavaSource {
	private final String packag;
	private final String className;
	private final List<JavaProperty> properties = new ArrayList<JavaProperty>();

	public JavaSource(String packag, String className) {
		this.packag = packag;
		this.className = className;
	}

	public void addProperty(JavaProperty property) {
		properties.add(property);
	}

	public String toSource() {
		StringBuffer buffer = new StringBuffer();

		// A null package is the default package, so no declaration is written.
		if (packag != null) {
			buffer.append("package ").append(packag).append(";\n\n");
		}
		buffer.append("import java.util.List;\n");
		buffer.append("import java.util.ArrayList;\n");
		buffer.append("import java.util.Map;\n");
		buffer.append("import java.util.HashMap;\n\n");

		buffer.append("public class ").append(className).append("\n");
		buffer.append("{\n");
		for (JavaProperty property : properties) {
			// Each property appends its own members to the shared buffer, in the order they were
			// added.
			property.append(buffer);
		}
		buffer.append("}\n");

		return buffer.toString();
	}
}
