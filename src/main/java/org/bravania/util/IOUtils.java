/*
 * Writes a buffer's text as UTF-8, creating the file or replacing its contents; the parent
 * directory must already exist.
 */
package org.bravania.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IOUtils {
	public static void writeBufferToFile(File file, StringBuffer buffer) throws IOException {
		Files.write(file.toPath(), buffer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
