/*
 * Holds parsed schemas in an in-memory map keyed by local id, so that references to them can be
 * resolved later.
 */
package org.bravania.json.validator;

import java.util.HashMap;
import java.util.Map;

public class CachingSchemaResolver implements SchemaResolver {
	private final Map<String, JsonSchema> schemas = new HashMap<String, JsonSchema>();

	public void registerSchemaByLocalId(String id, JsonSchema schema) {
		schemas.put(id, schema);
	}

	public JsonSchema resolveSchemaByLocalId(String id) {
		// An id that was never registered gives null, which resolveSchemaReference reports as an
		// unresolved reference.
		return schemas.get(id);
	}
}
