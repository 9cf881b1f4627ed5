/*
 * Parses one JSON schema object into its declared types, its property schemas, its enum values, a
 * required flag and a "$ref" target, and checks each part's shape as it goes. The constructor
 * recurses into every entry of "properties", so a fault anywhere in a nested schema aborts the
 * whole parse with JsonSchemaValidationException. typeOf matches type names against the toString
 * form of valid_type.
 */
package org.bravania.json.validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class JsonSchemaObjectNode {
	/** Schema type names; boolean and null are Java keywords, so their constants end in '_'. */
	public enum valid_type {
		string, number, integer, boolean_, object, array, null_, any;

		@Override
		public String toString() {
			// Lets "boolean_" and "null_" match the schema names "boolean" and "null".
			return name().replace("_", "");
		}
	}

	private final List<valid_type> type = new ArrayList<valid_type>();
	private final Map<String, JsonSchemaObjectNode> propertySchemas = new LinkedHashMap<String, JsonSchemaObjectNode>();
	private List<String> enumValues;
	private final boolean required;
	private final String reference;

	public JsonSchemaObjectNode(JsonNode node) throws JsonSchemaValidationException {
		if (!node.isObject()) {
			throw new JsonSchemaValidationException("Schema is not an object: " + node);
		}

		JsonNode typeNode = node.get("type");
		if (typeNode == null) {
			// A schema with no "type" key allows any value.
			type.add(valid_type.any);
		} else if (typeNode.isArray()) {
			for (JsonNode name : typeNode) {
				type.add(typeOf(name));
			}
		} else {
			type.add(typeOf(typeNode));
		}

		// When "properties" is absent, path gives a missing node rather than null, and its field
		// iterator is empty, so the property map stays empty.
		JsonNode properties = node.path("properties");
		if (!properties.isMissingNode() && !properties.isObject()) {
			throw new JsonSchemaValidationException("Properties are not an object: " + properties);
		}
		for (Iterator<Map.Entry<String, JsonNode>> fields = properties.getFields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			// Each property schema is parsed by the same rules, and the LinkedHashMap keeps the
			// order the schema gives.
			propertySchemas.put(field.getKey(), new JsonSchemaObjectNode(field.getValue()));
		}

		if (node.has("enum")) {
			// enumValues stays null when there is no "enum" key, which tells callers there is no
			// list. Each value is stored as its text, so 1 becomes "1".
			enumValues = new ArrayList<String>();
			for (JsonNode value : node.get("enum")) {
				enumValues.add(value.asText());
			}
		}

		// A missing or non-boolean "required" reads as false.
		required = node.path("required").getBooleanValue();

		reference = node.path("$ref").getTextValue();
		// getTextValue gives null both when "$ref" is absent and when it is not a string, so has()
		// is needed to tell the two cases apart.
		if (node.has("$ref") && reference == null) {
			throw new JsonSchemaValidationException("$ref is not a string: " + node.get("$ref"));
		}
	}

	private static valid_type typeOf(JsonNode name) throws JsonSchemaValidationException {
		for (valid_type type : valid_type.values()) {
			// getTextValue is null for a non-text type entry, so a number or an object here
			// matches nothing and is rejected.
			if (type.toString().equals(name.getTextValue())) {
				return type;
			}
		}

		throw new JsonSchemaValidationException("Invalid type: " + name.asText());
	}

	public List<valid_type> getType() {
		return type;
	}

	public Map<String, JsonSchemaObjectNode> getPropertySchemas() {
		return propertySchemas;
	}

	public List<String> getEnumValues() {
		return enumValues;
	}

	public boolean isRequired() {
		return required;
	}

	public String getReference() {
		return reference;
	}
}
