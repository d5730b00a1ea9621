package org.belnobex.lib.io;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

public class FileUtil {

	public static String getStringFromFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Moves the file into the directory, under newName or, when that is null, its own name. When
	 * a file of that name is there already, unique picks a free name "name-1.ending", "name-2..."
	 * and logs it; otherwise the move fails.
	 */
	public static File moveFile(File toDir, File file, String newName, LogFile log, boolean unique) throws IOException {
		if (toDir == null || !toDir.isDirectory()) {
			throw new IOException("No directory to move " + file + " into: " + toDir);
		}
		String name = newName == null ? file.getName() : newName;
		File target = new File(toDir, name);
		if (target.exists() && unique) {
			int dot = name.lastIndexOf('.');
			String front = dot > 0 ? name.substring(0, dot) : name;
			String back = dot > 0 ? name.substring(dot) : "";
			for (int i = 1; target.exists(); i++) {
				target = new File(toDir, front + "-" + i + back);
			}
			if (log != null) {
				log.logLine("   " + file.getName() + " is moved as " + target.getName());
			}
		}
		if (target.exists()) {
			throw new IOException("Already there: " + target);
		}
		Files.move(file.toPath(), target.toPath());
		return target;
	}

	/**
	 * Asks for a directory, starting in priorDir. Returns its path, or null when none was chosen.
	 */
	public static String lookupDir(String title, String priorDir, Component parent) {
		JFileChooser chooser = new JFileChooser(priorDir);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}
}
