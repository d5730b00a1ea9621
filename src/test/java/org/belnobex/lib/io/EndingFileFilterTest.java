/*
 * Checks that EndingFileFilter built with "JPG" accepts existing regular files ending in ".jpg" in
 * any letter case and rejects the rest, and that an empty ending is refused.
 */
package org.belnobex.lib.io;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndingFileFilterTest {

	@TempDir
	Path dir;

	@Test
	void acceptsFilesWithTheEndingInAnyCaseOnly() throws Exception {
		EndingFileFilter filter = new EndingFileFilter("JPG");
		assertTrue(filter.accept(Files.writeString(dir.resolve("photo.jpg"), "x").toFile()));
		assertTrue(filter.accept(Files.writeString(dir.resolve("PHOTO.Jpg"), "y").toFile()));
		// Without the dot, or with ".jpeg", the name does not end in ".jpg".
		assertFalse(filter.accept(Files.writeString(dir.resolve("photojpg"), "x").toFile()));
		assertFalse(filter.accept(Files.writeString(dir.resolve("photo.jpeg"), "x").toFile()));
		// A directory with the ending and a file that does not exist are both rejected.
		assertFalse(filter.accept(Files.createDirectory(dir.resolve("folder.jpg")).toFile()));
		assertFalse(filter.accept(dir.resolve("missing.jpg").toFile()));
		assertThrows(RuntimeException.class, () -> new EndingFileFilter(""));
	}
}
