/*
 * Checks FileCompare.areIdentical on files made from the same 200,000 seeded random bytes: an
 * exact copy, a copy with one byte changed, a copy one byte longer, and two empty files.
 */
package org.belnobex.lib.io;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCompareTest {

	@TempDir
	Path dir;

	File file(String name, byte[] bytes) throws Exception {
		return Files.write(dir.resolve(name), bytes).toFile();
	}

	@Test
	void verdictsOnEqualDifferentAndOtherSizedFiles() throws Exception {
		byte[] data = new byte[200_000];
		// Seed 1 makes the data repeatable between runs.
		new java.util.Random(1).nextBytes(data);
		File a = file("a", data);
		File same = file("same", data.clone());
		byte[] other = data.clone();
		// The single changed byte sits at offset 150,000, far into the file.
		other[150_000]++;
		File different = file("different", other);
		File longer = file("longer", java.util.Arrays.copyOf(data, data.length + 1));

		assertTrue(FileCompare.areIdentical(a, same));
		assertFalse(FileCompare.areIdentical(a, different));
		// Checked in both argument orders, since the longer file can come first or second.
		assertFalse(FileCompare.areIdentical(a, longer));
		assertFalse(FileCompare.areIdentical(longer, a));
		assertTrue(FileCompare.areIdentical(file("e1", new byte[0]), file("e2", new byte[0])));
	}
}
