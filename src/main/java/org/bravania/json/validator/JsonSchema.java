/*
 * Wraps the parsed root object of one schema, so construction fails with
 * JsonSchemaValidationException on any invalid schema.
 */
package org.bravania.json.validator;

import org.codehaus.jackson.JsonNode;

public class JsonSchema {
	private final JsonSchemaObjectNode schemaNode;

	public JsonSchema(JsonNode node) throws JsonSchemaValidationException {
		schemaNode = new JsonSchemaObjectNode(node);
	}

	public JsonSchemaObjectNode getSchemaNode() {
		return schemaNode;
	}
}
