/*
 * Lays out the optimizer's options and controls; Start reads them into one background run that
 * reports back through a FileLoopHelper to the progress bar, label, count field and log. Start and
 * Stop swap enabled states: Start disables itself when a run begins, and the helper's finishing
 * callback turns it back on. Stop kills whatever Killer the optimizer currently holds, which start
 * replaces before each run, so it reaches only the run in progress.
 */
package org.belnobex.jibs.optimizer;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.belnobex.jibs.util.FileLoopHelper;
import org.belnobex.lib.dirtree.rdp.PathManager;
import org.belnobex.lib.swing.JPanelRows;
import org.belnobex.lib.util.Killer;

/**
 * The optimizer's options, its Start and Stop, and the progress and log of a run.
 */
public class OptimizerPanel extends JPanel {

	Optimizer myOptimizer;

	JCheckBox myDedup = new JCheckBox("Remove duplicates", true);
	JCheckBox myAcross = new JCheckBox("Across directories");
	JCheckBox myRename = new JCheckBox("Rename unique");
	JCheckBox myWindows = new JCheckBox("Windows names");
	JCheckBox myCleanUpEnding = new JCheckBox("Clean up endings");
	JCheckBox mySkipRechecking = new JCheckBox("Skip rechecking");
	JRadioButton myKeep = new JRadioButton("Keep", true);
	JRadioButton myPark = new JRadioButton("Park");
	JRadioButton myDelete = new JRadioButton("Delete");
	JCheckBox myResize = new JCheckBox("Resize to");
	JTextField myWidth = new JTextField("1024", 5);
	JTextField myHeight = new JTextField("768", 5);
	JCheckBox myOptimize = new JCheckBox("Optimize");

	JButton myStart = new JButton("Start");
	JButton myStop = new JButton("Stop");
	JProgressBar myProgress = new JProgressBar();
	JLabel myLabel = new JLabel(" ");
	JTextField myCount = new JTextField(6);
	JTextArea myLog = new JTextArea(15, 60);

	public OptimizerPanel(Optimizer optimizer) {
		super(new BorderLayout());
		myOptimizer = optimizer;

		// The three choices for files that are not pictures are exclusive; getStrain turns the
		// selected one into 0, 1 or 2.
		ButtonGroup strain = new ButtonGroup();
		strain.add(myKeep);
		strain.add(myPark);
		strain.add(myDelete);
		// Read-only: it shows the next rename number from the preferences, and during a run the
		// count the helper writes into it.
		myCount.setEditable(false);
		myCount.setText(Integer.toString(OptimizerPreferences.getRelabelNumber()));
		myLog.setEditable(false);
		// Stop starts disabled because no run, and no fresh Killer, exists yet.
		myStop.setEnabled(false);
		myStart.addActionListener(e -> start());
		myStop.addActionListener(e -> myOptimizer.myKiller.kill());

		JPanelRows options = new JPanelRows();
		JPanel row = options.topRow();
		row.add(myDedup);
		row.add(myAcross);
		row = options.nextRow();
		row.add(myRename);
		row.add(myWindows);
		row.add(myCleanUpEnding);
		row.add(mySkipRechecking);
		row = options.nextRow();
		row.add(new JLabel("Files that are not pictures:"));
		row.add(myKeep);
		row.add(myPark);
		row.add(myDelete);
		row = options.nextRow();
		row.add(myResize);
		row.add(myWidth);
		row.add(new JLabel("by"));
		row.add(myHeight);
		row.add(myOptimize);
		row = options.nextRow();
		row.add(myStart);
		row.add(myStop);
		row.add(myProgress);
		row.add(new JLabel("Next number:"));
		row.add(myCount);
		// A row with a border layout lets the status label take the full width.
		row = options.nextRow(new BorderLayout());
		row.add(myLabel, BorderLayout.CENTER);

		add(options, BorderLayout.NORTH);
		// Scroll bars always shown, so a growing log never changes the panel's size.
		add(new JScrollPane(myLog, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
	}

	/**
	 * Keep is 0, Park 1, Delete 2; with neither Park nor Delete selected the answer is Keep.
	 */
	int getStrain() {
		return myPark.isSelected() ? 1 : myDelete.isSelected() ? 2 : 0;
	}

	/**
	 * Runs a WorkerDownload over the working and stable lists on its own thread, with a fresh
	 * Killer that Stop kills.
	 */
	void start() {
		try {
			// A width or height that is not a whole number throws here and ends in the error
			// dialog, before anything has changed.
			int width = Integer.parseInt(myWidth.getText().trim());
			int height = Integer.parseInt(myHeight.getText().trim());
			// Parking needs a park directory; if none is set or picked, the run does not start.
			if (getStrain() == 1 && null == myOptimizer.myRDPplugins.getPathManager()
					.lookupDirectoryAbsolute(PathManager.PARK, "Pick the park directory", this)) {
				return;
			}
			// A fresh Killer for each run, made before the worker so the worker and Stop share the
			// same one.
			myOptimizer.myKiller = new Killer();
			myLog.setText("");
			FileLoopHelper helper = new FileLoopHelper(myProgress, myLabel, myCount, myLog,
					new File(System.getProperty("user.home"), "jibsOptimizer.log"), OptimizerPreferences.getRelabelNumber(), () -> {
						myStart.setEnabled(true);
						myStop.setEnabled(false);
					});
			WorkerDownload worker = new WorkerDownload(myOptimizer.myWorkingList.getDirectories(),
					myOptimizer.myStableList.getDirectories(), myDedup.isSelected(), myAcross.isSelected(), myRename.isSelected(),
					myWindows.isSelected(), myCleanUpEnding.isSelected(), getStrain(), myResize.isSelected(), myOptimize.isSelected(),
					width, height, helper, myOptimizer.myKiller, myOptimizer.myRDPplugins, mySkipRechecking.isSelected());
			// The buttons change only once the worker is built, so a failure above leaves Start
			// usable.
			myStart.setEnabled(false);
			myStop.setEnabled(true);
			new Thread(worker, "Optimizer").start();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.toString(), "Optimizer", JOptionPane.ERROR_MESSAGE);
		}
	}
}
