/*
 * Generates Java sources from the `.jsonSchema` files under an input directory tree, writes them
 * into an output directory and adds that directory to the project's compile source roots.
 * `execute` walks the tree twice through `scanDir`, `scan` and `scanFile`. The first pass only
 * loads each schema and registers it with the shared resolver. The second pass validates against
 * that resolver and writes a property class for each validator schema, plus a processor interface
 * for operation schemas. Subdirectory names become dotted package names, and the output
 * directories mirror them.
 */
package org.bravania.maven;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.codehaus.jackson.JsonNode;
import org.bravania.io.FileBuilder;
import org.bravania.json.validator.CachingSchemaResolver;
import org.bravania.json.validator.JsonSchema;
import org.bravania.json.validator.JsonSchemaObjectNode;
import org.bravania.json.validator.JsonSchemaValidationException;
import org.bravania.json.validator.JsonUtils;
import org.bravania.json.validator.JsonValidator;
import org.bravania.json.validator.SchemaResolver;
import org.bravania.maven.util.JavaProperty;
import org.bravania.maven.util.JavaSource;
import org.bravania.util.IOUtils;
import org.bravania.util.StringUtils;
import org.bravania.util.maven.regexp.OperationNameExpression;

/**
 * Goal which generates Java sources from feature schema files.
 * 
 * @goal generate
 * 
 * @phase generate-sources
 */
public class FeatureCompilerMojo extends AbstractMojo {
	/**
	 * 
	 * @parameter expression="${project}"
	 * @required
	 * @readonly
	 */
	protected MavenProject mavenProject;

	/**
	 * Shared by both passes: ids registered during the first pass are what the second pass's
	 * `JsonValidator` resolves references against.
	 */
	private final SchemaResolver resolver = new CachingSchemaResolver();

	/**
	 * 
	 * @parameter expression="${basedir}/src/main/resource"
	 * @required
	 * @readonly
	 */
	private File inputDirectory;

	/**
	 * 
	 * @parameter expression="${basedir}/target/generated-sources/bravaNia"
	 * @required
	 * @readonly
	 */
	private File outputDirectory;

	/**
	 * Filled by `scanFile` when a schema fails validation; `execute` turns a non-empty list into a
	 * `MojoExecutionException`.
	 */
	private final List<JsonSchemaValidationException> schemaErrors = new ArrayList<JsonSchemaValidationException>();

	public void execute() throws MojoExecutionException {
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}

		/* First pass registers all schemas, second pass generates sources. */
		scanDir(inputDirectory, null, true);
		// This pass must follow the registering pass, so that a schema can reference another file
		// no matter which of the two is listed first.
		scanDir(inputDirectory, null, false);

		if (schemaErrors.size() != 0) {
			throw new MojoExecutionException("Errors processing schema files: " + schemaErrors);
		}

		if (mavenProject != null) {
			// Lets the generated classes compile in the same build.
			mavenProject.addCompileSourceRoot(outputDirectory.getAbsolutePath());
		}
	}

	private void scan(final File file, final String packag, final boolean scanOnly) {
		if (file.isDirectory()) {
			getLog().info((!scanOnly ? "Processing" : "Prescanning") + " 1-level resource dir: " + file.getAbsolutePath());
			// The input directory itself is scanned with a null package, so a child directory `a`
			// gives package `a` and its child `b` gives `a.b`.
			scanDir(file, packag == null ? file.getName() : packag + "." + file.getName(), scanOnly);
		} else if (file.isFile()) {
			// Files without the `.jsonSchema` suffix are skipped without a log entry.
			if (file.getName().endsWith(".jsonSchema"))
				scanFile(file, packag, scanOnly);
		}
	}

	private void scanFile(File file, String packag, boolean scanOnly) {
		getLog().info((!scanOnly ? "Processing" : "Prescanning") + " schema file: " + file.getName());
		try {
			/* Load schema file and instantiate JsonSchema object. */
			JsonNode schemaNode = JsonUtils.loadJson(file);
			JsonSchema schema = new JsonSchema(schemaNode);
			if (scanOnly) {
				// For example, package `a.b` and file `x.validator.jsonSchema` give id
				// `a/b/x.validator.jsonSchema`; with no package the id is just the file name.
				String uri = (packag == null ? "" : packag.replace('.', '/') + "/") + file.getName();
				getLog().info("Registering schema to uri: " + uri);
				resolver.registerSchemaByLocalId(uri, schema);
				// The first pass stops here, so it writes no output.
				return;
			}
			/* Create output builder. */
			FileBuilder outputBuilder = new FileBuilder(outputDirectory);

			if (packag != null) {
				outputBuilder = outputBuilder.subdir(packag.replace('.', '/'));
			}
			outputBuilder = outputBuilder.mkdirs();

			JsonValidator validator = new JsonValidator(schema, resolver);
			String featureName = getFeatureName(file.getName());
			// This suffix must be tested first, because it also ends with `.validator.jsonSchema`;
			// files matching neither suffix produce nothing in the second pass.
			if (file.getName().endsWith(".configuration.validator.jsonSchema")) {
				generateSourceFromSchema(packag, outputBuilder, validator.resolveSchemaReference(schema.getSchemaNode()), StringUtils.makeProperPropertyName(featureName
						+ "Configuration"));
			} else if (file.getName().endsWith(".validator.jsonSchema")) {
				generateSourceFromSchema(packag, outputBuilder, validator.resolveSchemaReference(schema.getSchemaNode()), StringUtils.makeProperPropertyName(getOperationName(file
						.getName()) + "Operation"));
				generateInterfaceForOperation(packag, StringUtils.makeProperPropertyName(getOperationName(file.getName()) + "Operation"), StringUtils.makeProperPropertyName(getOperationName(file
						.getName())));
			}
		} catch (JsonSchemaValidationException e) {
			getLog().error(e);
			schemaErrors.add(e);
			// The rethrow leaves the `listFiles` callback and ends the walk, so the remaining
			// entries are not processed.
			throw new IllegalArgumentException(e);
		} catch (Exception e) {
			getLog().error(e);
			throw new IllegalArgumentException(e);
		}
	}

	private void generateInterfaceForOperation(String packag, String operationClass, String operationName) throws IOException {
		// The same suffix is appended when the interface is declared below, so the file name
		// matches the public type name.
		String name = operationClass + "Processor";

		/* Create output builder. */
		FileBuilder outputBuilder = new FileBuilder(outputDirectory);

		if (packag != null) {
			outputBuilder = outputBuilder.subdir(packag.replace('.', '/'));
		}
		outputBuilder = outputBuilder.mkdirs();

		File output = outputBuilder.name(name + ".java").file();

		getLog().info("Creating processor interface: " + output);

		// The single method is named `process` followed by the operation name, and it takes the
		// generated operation class as its first parameter.
		IOUtils.writeBufferToFile(output, new StringBuffer(packag == null ? "" : "package " + packag + ";\n").append("\n").append("import org.bravania.*;\n").append("import org.bravania.context.VariableContext;\n")
				.append("import org.bravania.parser.ETLTestOperation;\n").append("import org.bravania.parser.ETLTestValueObject;\n").append("\n").append("public interface ").append(operationClass).append("Processor {\n")
				.append("\tpublic ClassResponder.action_code process").append(operationName).append("(").append(operationClass)
				.append(" operation, ETLTestOperation op, ETLTestValueObject obj, VariableContext context, ExecutionContext econtext) throws TestAssertionFailure, TestExecutionError, TestWarning;\n").append("}"));
	}

	private String getOperationName(String name) {

		OperationNameExpression expression = new OperationNameExpression(name);

		// Only the first match of the expression is used; a name with no match ends generation
		// with an exception.
		if (expression.hasNext()) {
			return expression.getOperationName();
		}

		throw new IllegalArgumentException("Invalid schema file name: " + name);
	}

	private void generateSourceFromSchema(String packag, FileBuilder outputBuilder, JsonSchemaObjectNode schema, String className) throws IOException {
		/* Build output file. */
		File output = outputBuilder.name(className + ".java").file();
		getLog().info("Creating operation request interface: " + output);

		/* Get schema properties. */
		Map<String, JsonSchemaObjectNode> properties = schema.getPropertySchemas();

		JavaSource source = new JavaSource(packag, className);

		/* For each property, summarize property in a JavaProperty object. */
		for (Map.Entry<String, JsonSchemaObjectNode> entry : properties.entrySet()) {
			JavaProperty property;
			String key = entry.getKey();
			JsonSchemaObjectNode propertySchema;

			// Properties whose keys begin with an underscore get no generated member.
			if (key.startsWith("_")) {
				continue;
			}

			propertySchema = entry.getValue();

			// Only the first declared type of a property is used.
			property = new JavaProperty(key, propertySchema.getType().get(0), propertySchema.getEnumValues(), propertySchema.isRequired());

			source.addProperty(property);
		}

		IOUtils.writeBufferToFile(output, new StringBuffer(source.toSource()));
	}

	private String getFeatureName(String name) {
		// Files reach here only with a `.jsonSchema` suffix, so a dot always exists; for example,
		// `orders.configuration.validator.jsonSchema` gives `orders`.
		final int endOfFeatureName = name.indexOf('.');

		return name.substring(0, endOfFeatureName);
	}

	private void scanDir(final File file, final String packag, final boolean scanOnly) {
		getLog().info((!scanOnly ? "Processing" : "Prescanning") + " resource dir: " + file.getName());
		// Applies to the input directory too, so an input directory named like this, or starting
		// with a dot, yields no sources.
		if (file.getName().equals("META-INF") || file.getName().equals("WEB-INF") || file.getName().startsWith(".")) {
			return;
		}

		/* The filter is only used to visit every entry; nothing is collected. */
		file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				scan(pathname, packag, scanOnly);
				return false;
			}
		});
	}

	public void setInputDirectory(File inputDirectory) {
		this.inputDirectory = inputDirectory;

		// The field is assigned before the check, so it keeps the value even when the exception is
		// thrown.
		if (!inputDirectory.exists()) {
			throw new IllegalArgumentException("Input directory does not exist: " + inputDirectory);
		}
	}

	public void setOutputDirectory(File outputDirectory) {
		this.outputDirectory = outputDirectory;
		// The directories are created first, so the check fails only when creation did not
		// succeed.
		outputDirectory.mkdirs();

		if (!outputDirectory.exists()) {
			throw new IllegalArgumentException("Output directory does not exist: " + outputDirectory);
		}

	}
}
