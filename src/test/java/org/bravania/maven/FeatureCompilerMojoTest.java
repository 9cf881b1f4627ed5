/*
 * Runs the feature compiler goal on sample schema folders and checks the generated Java sources:
 * their file names, packages, members, and that they compile with the system Java compiler. Each
 * run writes into a fresh temporary folder. Input folders are built on the fly through write,
 * which returns its input folder so that calls can be nested. Schema faults are expected to come
 * out of execute as an IllegalArgumentException whose cause carries the schema message.
 */
package org.bravania.maven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeatureCompilerMojoTest {
	/**
	 * This is a relative path, resolved against the working directory.
	 */
	private static final File EXAMPLE = new File("example/src/main/resource");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each test, so each test sees a fresh project.
	 */
	private final MavenProject project = new MavenProject();

	private File generate(File input) throws Exception {
		FeatureCompilerMojo mojo = new FeatureCompilerMojo();
		// Assigned directly, because the field is visible from this package.
		mojo.mavenProject = project;
		mojo.setInputDirectory(input);
		// A new folder for each run keeps the outputs of repeated calls within one test apart.
		File output = folder.newFolder();
		mojo.setOutputDirectory(output);
		mojo.execute();
		return output;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static File write(File input, String path, String json) throws Exception {
		File file = new File(input, path);
		// Creates nested folders such as "a/" or "META-INF/" first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return input;
	}

	@Test
	public void operationSchemaGivesClassFromReferencedSchemaAndProcessor() throws Exception {
		File output = generate(EXAMPLE);
		File demo = new File(output, "org/example/demo");

		List<String> names = Arrays.asList(demo.list());
		// The order of File.list is unspecified, so the names are sorted before comparing.
		names.sort(null);
		assertEquals(Arrays.asList("CopyTableOperation.java", "CopyTableOperationProcessor.java", "DemoConfiguration.java"), names);
		String operation = read(new File(demo, "CopyTableOperation.java"));
		assertTrue(operation.startsWith("package org.example.demo;"));
		assertTrue(operation.contains("public String getSourceTable()"));
		assertTrue(operation.contains("public void setTargetTable(String targetTable)"));
		assertTrue(read(new File(demo, "CopyTableOperationProcessor.java")).contains("public interface CopyTableOperationProcessor {\n\tpublic ClassResponder.action_code processCopyTable(CopyTableOperation operation, "));
		// The goal is expected to add its output folder to the project's compile source roots.
		assertEquals(Arrays.asList(output.getAbsolutePath()), project.getCompileSourceRoots());
	}

	@Test
	public void configurationSchemaGivesCompilingClass() throws Exception {
		File source = new File(generate(EXAMPLE), "org/example/demo/DemoConfiguration.java");
		String text = read(source);

		assertTrue(text.contains("public class DemoConfiguration\n"));
		assertTrue(text.contains("\t// required\n\tprivate String sourceTable;"));
		assertTrue(text.contains("public Long getBatchSize()"));
		assertTrue(text.contains("private Double ratio;"));
		assertTrue(text.contains("private Boolean truncate;"));
		assertTrue(text.contains("private List<Object> columns = new ArrayList<Object>();"));
		assertTrue(text.contains("private Map<String, Object> options = new HashMap<String, Object>();"));
		assertTrue(text.contains("public enum valid_mode {\n\t\tfull, incremental\n\t}"));
		assertTrue(text.contains("public void setMode(valid_mode mode) {\n\t\tthis.mode = mode;"));
		// Neither "comment" nor "Comment" may appear anywhere in the source.
		assertFalse(text.contains("omment"));
		// The required marker must not come before a Long field such as batchSize.
		assertFalse(text.contains("// required\n\tprivate Long"));
		// This needs a JDK, since ToolProvider gives no compiler on a bare runtime; a result of 0
		// means the source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.newFolder().getPath(), source.getPath()));
	}

	@Test
	public void schemasDirectlyInInputFolderGiveDefaultPackage() throws Exception {
		// Both schemas land in the same folder, because write returns that folder.
		File output = generate(write(write(folder.newFolder(), "top.configuration.validator.jsonSchema", "{}"), "copy.validator.jsonSchema", "{}"));

		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.newFolder().getPath(), new File(output, "TopConfiguration.java").getPath(), new File(output, "CopyOperation.java").getPath()));
		// No package line is expected, so the processor source starts directly with its import.
		assertTrue(read(new File(output, "CopyOperationProcessor.java")).startsWith("\nimport org.bravania.*;\n"));
	}

	@Test
	public void skippedFoldersGiveNoSource() throws Exception {
		File input = folder.newFolder();
		// Each of these folders holds a schema that would otherwise produce sources.
		for (String dir : new String[] { "META-INF", "WEB-INF", ".hidden" }) {
			write(input, dir + "/a.validator.jsonSchema", "{}");
		}

		// An empty output folder shows that every one of these folders was skipped.
		assertEquals(0, generate(input).list().length);
	}

	@Test
	public void schemaFaultsFailTheGoal() throws Exception {
		assertEquals("Invalid schema file name: copy table.validator.jsonSchema", failure("copy table.validator.jsonSchema", "{}").getMessage());
		// One bad entry in the type array of a nested property fails the whole run.
		assertEquals("Invalid type: strin", failure("a/b.jsonSchema", "{\"properties\": {\"x\": {\"type\": [\"string\", \"strin\"]}}}").getMessage());
		// An unresolved "$ref" at the schema root fails the run as well.
		assertEquals("Unresolved schema reference: a/table.jsonSchema", failure("a/b.validator.jsonSchema", "{\"$ref\": \"a/table.jsonSchema\"}").getMessage());
	}

	private Throwable failure(String path, String json) throws Exception {
		try {
			generate(write(folder.newFolder(), path, json));
		} catch (IllegalArgumentException e) {
			// Returns the wrapped schema exception so that its message can be compared.
			return e.getCause();
		}
		// Reached only when execute did not throw.
		fail("execute() succeeded");
		return null;
	}

	/**
	 * The setter itself rejects a folder that does not exist.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void missingInputFolderIsRefused() {
		new FeatureCompilerMojo().setInputDirectory(new File(folder.getRoot(), "missing"));
	}
}
