package org.belnobex.lib.dirtree;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.belnobex.lib.util.startup.ILoadingMessage;

/**
 * Stores a directory tree as a plain text file in its top directory, and reads it back.
 * The file holds a header and then one line a directory, top first, each below its parent:
 * depth, file count, file size, target count, target size and name, separated by tabs.
 */
public class DTNReaderWriter {

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static final String HEADER = "JIBS DIRECTORY TREE";

	final String myName;
	final boolean iCountImages;
	final File myJibsFile;

	/**
	 * name tells this kind of tree from others, countImages is what a tree not stored yet reports
	 * of its images, and jibsFile names the stored file.
	 */
	public DTNReaderWriter(String name, boolean countImages, File jibsFile) {
		myName = name;
		iCountImages = countImages;
		myJibsFile = jibsFile;
	}

	/**
	 * The name of the stored tree file in the top directory, such as "jibsTree-All.txt".
	 */
	public String getFileName() {
		String name = myJibsFile.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) + "-" + myName + name.substring(dot) : name + "-" + myName;
	}

	/**
	 * A reader of the stored tree file; its root node is null when there is none to read.
	 */
	public DTNReader getReader(File file, DirectoryTreeRDP tree, ILoadingMessage loader) {
		return new DTNReader(file, tree, iCountImages, loader);
	}

	public DTNWriter getWriter() {
		return new DTNWriter();
	}

	public class DTNWriter {

		/**
		 * Writes the tree into the file of that name in its top directory.
		 */
		public void store(DirectoryTreeNode root) throws IOException {
			File file = new File(root.getDirectory(), getFileName());
			try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
				out.println(HEADER);
				out.println(System.currentTimeMillis());
				out.println(root.myTree.iCountTargetFiles);
				write(out, root, 0);
			}
		}

		private void write(PrintWriter out, DirectoryTreeNode node, int depth) {
			out.println(depth + "\t" + node.myFileCount + "\t" + node.myFileSize + "\t" + node.myTargetCount + "\t"
					+ node.myTargetSize + "\t" + node.myDirectory.getName());
			for (DirectoryTreeNode child : node.getChildren()) {
				write(out, child, depth + 1);
			}
		}
	}
}
