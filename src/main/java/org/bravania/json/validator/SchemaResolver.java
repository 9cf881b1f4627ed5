package org.bravania.json.validator;

public interface SchemaResolver {
	void registerSchemaByLocalId(String id, JsonSchema schema);

	/** The schema registered under the id, or null. */
	JsonSchema resolveSchemaByLocalId(String id);
}
