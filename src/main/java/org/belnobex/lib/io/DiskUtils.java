package org.belnobex.lib.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class DiskUtils {

	private static final Path MOUNTS = Path.of("/proc/self/mounts");

	/**
	 * The file store (drive) that holds the file.
	 */
	public static FileStore getDrive(File file) throws IOException {
		return Files.getFileStore(file.toPath());
	}

	/**
	 * The directory where the store is mounted: the last mount point in the system's mount table
	 * that is on this store, or, without a mount table, the directory its name gives.
	 */
	public static File mountedAt(FileStore store) {
		File rtnMe = null;
		try {
			List<String> mounts = Files.readAllLines(MOUNTS);
			for (String line : mounts) {
				String[] fields = line.split(" ");
				if (fields.length > 1) {
					File mount = new File(fields[1].replace("\\040", " "));
					try {
						if (store.equals(getDrive(mount)) && store.name().equals(fields[0])) {
							rtnMe = mount;
						}
					} catch (IOException | SecurityException ex) {
						// not readable, so not this store's
					}
				}
			}
		} catch (IOException ex) {
			String text = store.toString();
			int open = text.lastIndexOf(" (");
			rtnMe = new File(open > 0 ? text.substring(0, open) : text);
		}
		return rtnMe;
	}
}
