package org.bravania.io;

import java.io.File;

/**
 * Builds a file path step by step; each step gives a new builder.
 */
public class FileBuilder {
	private final File file;

	public FileBuilder(File file) {
		this.file = file;
	}

	public FileBuilder subdir(String path) {
		return new FileBuilder(new File(file, path));
	}

	public FileBuilder mkdirs() {
		file.mkdirs();
		return this;
	}

	public FileBuilder name(String name) {
		return subdir(name);
	}

	public File file() {
		return file;
	}
}
