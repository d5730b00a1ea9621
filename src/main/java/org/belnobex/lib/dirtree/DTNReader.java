/*
 * Parses the text file DTNWriter stores: a header, a time, the counted flag, then one line per
 * directory in depth-first order. The tree is rebuilt with a path list, where path.get(d) is the
 * latest node at depth d, so each line's parent is path.get(depth - 1). Any parse error is printed
 * and leaves the root null.
 */
package org.belnobex.lib.dirtree;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.belnobex.lib.util.startup.ILoadingMessage;

/**
 * Reads a directory tree that DTNReaderWriter stored. A missing or unreadable file gives no root
 * node.
 */
public class DTNReader {

	private DirectoryTreeNode myRoot;
	private Date myLastReadDate;
	private boolean iImagesCounted;

	DTNReader(File file, DirectoryTreeRDP tree, boolean imagesCounted, ILoadingMessage loader) {
		iImagesCounted = imagesCounted;
		if (!file.isFile()) {
			return;
		}
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			// Fewer than four lines means there is not even a root line, and a wrong header means
			// the file is something else; either way there is no root.
			if (lines.size() < 4 || !DTNReaderWriter.HEADER.equals(lines.get(0))) {
				return;
			}
			Date date = new Date(Long.parseLong(lines.get(1)));
			boolean counted = Boolean.parseBoolean(lines.get(2));
			ArrayList<DirectoryTreeNode> path = new ArrayList<DirectoryTreeNode>();
			for (String line : lines.subList(3, lines.size())) {
				// The limit of 6 keeps any tabs inside the directory name in the last field.
				String[] fields = line.split("\t", 6);
				int depth = Integer.parseInt(fields[0]);
				// The root directory is the one holding the file, and each other directory is its
				// parent's directory plus the stored name.
				File directory = depth == 0 ? file.getParentFile() : new File(path.get(depth - 1).myDirectory, fields[5]);
				DirectoryTreeNode node = new DirectoryTreeNode(tree, directory, loader);
				node.myFileCount = Integer.parseInt(fields[1]);
				node.myFileSize = Long.parseLong(fields[2]);
				node.myTargetCount = Integer.parseInt(fields[3]);
				node.myTargetSize = Long.parseLong(fields[4]);
				node.myChildren = new ArrayList<DirectoryTreeNode>();
				if (depth > 0) {
					path.get(depth - 1).myChildren.add(node);
				}
				// The path is cut back to this depth before the node is pushed; for example,
				// depths 0, 1, 2, 1 leave the path as [root, second depth-1 node].
				path.subList(depth, path.size()).clear();
				path.add(node);
			}
			// The root, date and flag are set only after every line has parsed, so a bad file
			// keeps the imagesCounted value that was passed in.
			myRoot = path.get(0);
			myLastReadDate = date;
			iImagesCounted = counted;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DirectoryTreeNode getRootNode() {
		return myRoot;
	}

	public Date getLastReadDate() {
		return myLastReadDate;
	}

	public boolean getImagesCounted() {
		return iImagesCounted;
	}
}
