package org.bravania.util.maven.regexp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the operation name in a schema file name: the last dot-separated part before
 * ".validator.jsonSchema", e.g. "copy-table" in "demo.copy-table.validator.jsonSchema".
 */
public class OperationNameExpression {
	private static final Pattern PATTERN = Pattern.compile("(?:^|\\.)([\\w-]+)\\.validator\\.jsonSchema$");

	private final Matcher matcher;

	public OperationNameExpression(String name) {
		matcher = PATTERN.matcher(name);
	}

	public boolean hasNext() {
		return matcher.find();
	}

	public String getOperationName() {
		return matcher.group(1);
	}
}
