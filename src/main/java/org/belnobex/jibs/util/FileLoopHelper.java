package org.belnobex.jibs.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.belnobex.jibs.optimizer.NoDirectories;
import org.belnobex.lib.io.LogFile;

/**
 * What a loop over files reports to: its progress bar, label, count field and log, and the
 * running relabel number that rename unique gives out.
 */
public class FileLoopHelper {

	public static final String MARK = "-jibs";

	private final JProgressBar myProgress;
	private final JLabel myLabel;
	private final JTextField myCountField;
	private final LogFile myLog;
	private final Runnable myWhenDone;
	private int myRelabelCount;

	public FileLoopHelper(JProgressBar progress, JLabel label, JTextField countField, JTextArea logArea, File logFile,
			int relabelCount, Runnable whenDone) throws IOException {
		myProgress = progress;
		myLabel = label;
		myCountField = countField;
		myLog = new LogFile(logFile, logArea);
		myRelabelCount = relabelCount;
		myWhenDone = whenDone;
	}

	public void setIndeterminate(boolean indeterminate) {
		SwingUtilities.invokeLater(() -> myProgress.setIndeterminate(indeterminate));
	}

	public void setValue(int value) {
		myProgress.setValue(value);
	}

	public void setMaximum(int maximum) {
		myProgress.setMaximum(maximum);
	}

	public JLabel getLabel() {
		return myLabel;
	}

	public LogFile getLog() {
		return myLog;
	}

	/**
	 * The files, not directories, of each directory in turn, each directory's in name order.
	 */
	public ArrayList<File> getFilesFromDirectories(File[] directories) {
		ArrayList<File> files = new ArrayList<File>();
		for (File directory : directories) {
			File[] inDir = directory.listFiles(NoDirectories.NO_DIRECTORIES);
			if (inDir != null) {
				Arrays.sort(inDir);
				files.addAll(Arrays.asList(inDir));
			}
		}
		return files;
	}

	/**
	 * Renames "name.ending" to "name-jibsN.ending" with the next free running number N, dropping
	 * an earlier mark. Returns the file as it is now named.
	 */
	public File renameUnique(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String front = dot > 0 ? name.substring(0, dot) : name;
		String back = dot > 0 ? name.substring(dot) : "";
		int mark = front.indexOf(MARK);
		if (mark > -1) {
			front = front.substring(0, mark);
		}
		File newFile;
		do {
			newFile = new File(file.getParentFile(), front + MARK + myRelabelCount++ + back);
		} while (newFile.exists());
		return file.renameTo(newFile) ? newFile : file;
	}

	/**
	 * True for a name that rename unique gave.
	 */
	public static boolean alreadyProcessed(String name) {
		return name.contains(MARK);
	}

	public int getRelabelCount() {
		return myRelabelCount;
	}

	public void updateCountField() {
		SwingUtilities.invokeLater(() -> myCountField.setText(Integer.toString(myRelabelCount)));
	}

	/**
	 * The loop has ended.
	 */
	public void done() {
		SwingUtilities.invokeLater(() -> {
			myProgress.setIndeterminate(false);
			myProgress.setValue(myProgress.getMaximum());
			myWhenDone.run();
		});
	}
}
