/*
 * Checked exception for a schema that cannot be parsed or resolved.
 */
package org.bravania.json.validator;

public class JsonSchemaValidationException extends Exception {
	public JsonSchemaValidationException(String message) {
		super(message);
	}
}
