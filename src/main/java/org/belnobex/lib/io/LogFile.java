package org.belnobex.lib.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A log of a long task: each line goes to a log file and, when given, to a text area.
 */
public class LogFile {

	private final PrintWriter myWriter;
	private final JTextArea myArea;

	public LogFile(File file, JTextArea area) throws IOException {
		myWriter = new PrintWriter(new FileWriter(file));
		myArea = area;
	}

	public void logLine(String line) {
		myWriter.println(line);
		if (myArea != null) {
			SwingUtilities.invokeLater(() -> myArea.append(line + "\n"));
		}
	}

	/**
	 * Logs the label with the seconds from start to stop.
	 */
	public void logTime(String label, Date start, Date stop) {
		logLine(label + ": " + (stop.getTime() - start.getTime()) / 1000.0 + " s");
	}

	public void close() {
		myWriter.close();
	}
}
