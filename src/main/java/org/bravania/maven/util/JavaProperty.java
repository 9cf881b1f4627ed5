/*
 * The constructor turns a schema key into a property name. append then writes the Java source for
 * that property into a buffer the caller supplies. It can be called many times, so one buffer can
 * collect several properties.
 */
package org.bravania.maven.util;

import java.util.List;

import org.bravania.json.validator.JsonSchemaObjectNode.valid_type;
import org.bravania.util.StringUtils;

/**
 * One schema property of a generated class: its field, getter and setter, and the enum of its
 * values where the schema lists them.
 */
public class JavaProperty {
	private final String name;
	private final valid_type type;
	private final List<String> enumValues;
	private final boolean required;

	public JavaProperty(String key, valid_type type, List<String> enumValues, boolean required) {
		// For example, the key "copy-table" gives the name "CopyTable", which is used in the
		// getter and setter names.
		this.name = StringUtils.makeProperPropertyName(key);
		this.type = type;
		this.enumValues = enumValues;
		this.required = required;
	}

	public void append(StringBuffer buffer) {
		// The field and parameter name is the name with its first letter lowered, so "CopyTable"
		// gives "copyTable". A key with no identifier characters gives an empty name, and then
		// charAt throws.
		String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		// Any type not matched below, such as any or null_, stays Object.
		String javaType = "Object";
		String initial = "";

		// A listed enum takes precedence over the type. For key "mode" with values "full" and
		// "incremental", this emits enum valid_mode { full, incremental } and types the field by
		// it. Values are written verbatim, so each must be a Java identifier for the source to
		// compile.
		if (enumValues != null) {
			javaType = "valid_" + name.toLowerCase();
			buffer.append("\tpublic enum ").append(javaType).append(" {\n\t\t").append(String.join(", ", enumValues)).append("\n\t}\n\n");
		} else if (type == valid_type.string) {
			javaType = "String";
		} else if (type == valid_type.integer) {
			javaType = "Long";
		} else if (type == valid_type.number) {
			javaType = "Double";
		} else if (type == valid_type.boolean_) {
			javaType = "Boolean";
		} else if (type == valid_type.array) {
			// Container fields start as empty collections, so the getters on a new instance return
			// non-null.
			javaType = "List<Object>";
			initial = " = new ArrayList<Object>()";
		} else if (type == valid_type.object) {
			javaType = "Map<String, Object>";
			initial = " = new HashMap<String, Object>()";
		}

		// Required adds only a marker comment; no check is generated.
		if (required) {
			buffer.append("\t// required\n");
		}
		buffer.append("\tprivate ").append(javaType).append(" ").append(field).append(initial).append(";\n\n");
		buffer.append("\tpublic ").append(javaType).append(" get").append(name).append("() {\n\t\treturn ").append(field).append(";\n\t}\n\n");
		buffer.append("\tpublic void set").append(name).append("(").append(javaType).append(" ").append(field).append(") {\n\t\tthis.").append(field).append(" = ").append(field)
				.append(";\n\t}\n\n");
	}
}
