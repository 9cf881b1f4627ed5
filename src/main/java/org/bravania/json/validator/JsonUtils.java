/*
 * Parses a whole JSON file into a tree, and malformed JSON surfaces as an IOException.
 */
package org.bravania.json.validator;

import java.io.File;
import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
	public static JsonNode loadJson(File file) throws IOException {
		return new ObjectMapper().readTree(file);
	}
}
