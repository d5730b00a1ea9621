package org.belnobex.lib.dirtree;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.belnobex.lib.util.startup.ILoadingMessage;
import org.belnobex.lib.util.startup.Loading;

/**
 * A directory with the counts and sizes of its own files and its subdirectories below it.
 */
public class DirectoryTreeNode {

	final DirectoryTreeRDP myTree;
	final File myDirectory;
	int myFileCount;
	long myFileSize;
	int myTargetCount;
	long myTargetSize;
	volatile List<DirectoryTreeNode> myChildren = List.of();

	public DirectoryTreeNode(DirectoryTreeRDP tree, File directory, ILoadingMessage loader) {
		myTree = tree;
		myDirectory = directory;
	}

	/**
	 * Scans the directory and, below it, every subdirectory the tree goes into.
	 */
	public void populate(ILoadingMessage loader) {
		if (loader != null && loader.getNextIncrement() % 25 == 1) {
			loader.setMessage(myDirectory.getAbsolutePath());
		}
		int fileCount = 0;
		long fileSize = 0;
		int targetCount = 0;
		long targetSize = 0;
		ArrayList<DirectoryTreeNode> children = new ArrayList<DirectoryTreeNode>();
		// A directory scanned before keeps its node, so that whoever holds it sees the new numbers.
		Map<File, DirectoryTreeNode> before = new HashMap<File, DirectoryTreeNode>();
		for (DirectoryTreeNode child : myChildren) {
			before.put(child.myDirectory, child);
		}
		File[] files = myDirectory.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					if (myTree.goesInto(file)) {
						DirectoryTreeNode child = before.getOrDefault(file, new DirectoryTreeNode(myTree, file, loader));
						child.populate(loader);
						children.add(child);
					}
				} else {
					fileCount++;
					fileSize += file.length();
					if (myTree.isTarget(file)) {
						targetCount++;
						targetSize += file.length();
					}
				}
			}
		}
		myFileCount = fileCount;
		myFileSize = fileSize;
		myTargetCount = targetCount;
		myTargetSize = targetSize;
		myChildren = children;
	}

	/**
	 * Scans the tree again, under a Loading window, and stores it with the writer. Unless
	 * supressRootDirectories, no directory is left out as another drive.
	 */
	public void reloadNodes(Component parent, boolean supressRootDirectories, DTNReaderWriter.DTNWriter writer) {
		if (!supressRootDirectories) {
			myTree.setExcludedDirectories(null);
		}
		Loading loading = new Loading(parent, myDirectory.getName());
		loading.start(() -> {
			try {
				populate(loading);
				writer.store(this);
			} catch (Exception ex) {
				ex.printStackTrace();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, ex.toString()));
			} finally {
				loading.dispose();
				if (parent != null) {
					SwingUtilities.invokeLater(parent::repaint);
				}
			}
		});
	}

	public String getAbsolutePath() {
		return myDirectory.getAbsolutePath();
	}

	public File getDirectory() {
		return myDirectory;
	}

	public String getName() {
		String name = myDirectory.getName();
		return name.isEmpty() ? myDirectory.getPath() : name;
	}

	public List<DirectoryTreeNode> getChildren() {
		return myChildren;
	}

	public int getFileCount() {
		return myFileCount;
	}

	public long getFileSize() {
		return myFileSize;
	}

	public int getTargetCount() {
		return myTargetCount;
	}

	public long getTargetSize() {
		return myTargetSize;
	}

	/**
	 * The sums over this directory and all below it.
	 */
	public TreeTotals getTreeTotals() {
		TreeTotals totals = new TreeTotals();
		add(totals);
		return totals;
	}

	private void add(TreeTotals totals) {
		totals.aggregateFileCount += myFileCount;
		totals.aggregateTotalFileSize += myFileSize;
		totals.aggregateTargetCount += myTargetCount;
		totals.aggregateTargetSize += myTargetSize;
		for (DirectoryTreeNode child : myChildren) {
			totals.aggregateDirectoryCount++;
			child.add(totals);
		}
	}

	/**
	 * Sums over a directory and all below it; the directory count counts those below only.
	 */
	public static class TreeTotals {
		public int aggregateDirectoryCount;
		public int aggregateFileCount;
		public long aggregateTotalFileSize;
		public int aggregateTargetCount;
		public long aggregateTargetSize;
	}
}
