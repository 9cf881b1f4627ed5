package org.bravania.json.validator;

public class JsonValidator {
	private final SchemaResolver resolver;

	// Resolving references needs only the resolver, not the schema being validated against.
	public JsonValidator(JsonSchema schema, SchemaResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * The node itself where it has no "$ref", else the root of the schema registered under that
	 * id, following further references.
	 */
	public JsonSchemaObjectNode resolveSchemaReference(JsonSchemaObjectNode node) throws JsonSchemaValidationException {
		while (node.getReference() != null) {
			JsonSchema referenced = resolver.resolveSchemaByLocalId(node.getReference());

			if (referenced == null) {
				throw new JsonSchemaValidationException("Unresolved schema reference: " + node.getReference());
			}
			node = referenced.getSchemaNode();
		}

		return node;
	}
}
