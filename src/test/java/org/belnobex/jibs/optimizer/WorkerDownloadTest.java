/*
 * Tests the passes of WorkerDownload over working directories: removing duplicate files within a
 * directory, across directories and against stable directories; numbering names from a stored
 * counter; cleaning Windows-illegal characters and stray endings; sorting out non-pictures by
 * strain level; and resizing or rewriting pictures. Each test builds files in a temporary
 * directory, runs the worker directly on the test thread through run, and then checks the names
 * that are left. The relabel counter and the park directory live in user preferences, so they
 * outlast a single run.
 */
package org.belnobex.jibs.optimizer;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.belnobex.jibs.util.FileLoopHelper;
import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.util.Killer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkerDownloadTest {

	@TempDir
	Path top;

	/**
	 * One log area shared by every helper the tests create.
	 */
	JTextArea log = new JTextArea();

	File dir(String name) throws Exception {
		return Files.createDirectories(top.resolve(name)).toFile();
	}

	/**
	 * Fills 3000 bytes from a seeded Random, so files with equal seeds are byte-identical and
	 * different seeds give different contents; the dedup tests rely on this.
	 */
	static File bytes(File dir, String name, int seed) throws Exception {
		byte[] data = new byte[3000];
		new Random(seed).nextBytes(data);
		return Files.write(new File(dir, name).toPath(), data).toFile();
	}

	static List<String> names(File dir) {
		String[] names = dir.list();
		// File.list gives no set order, so sorting makes the name lists comparable.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** Runs a WorkerDownload as OptimizerPanel starts it, on the given options. */
	void run(File[] working, File[] stable, String options, int strain, int size) throws Exception {
		// The helper starts from the stored relabel number, so numbering carries on from earlier
		// runs.
		FileLoopHelper helper = new FileLoopHelper(new JProgressBar(), new JLabel(), new JTextField(), log,
				top.resolve("optimizer.log").toFile(), OptimizerPreferences.getRelabelNumber(), () -> {});
		// Each flag is on when its word appears in options, and size fills both size arguments,
		// making the square box that the resize test uses.
		new WorkerDownload(working, stable, options.contains("dedup"), options.contains("across"), options.contains("rename"),
				options.contains("windows"), options.contains("ending"), strain, options.contains("resize"),
				options.contains("optimize"), size, size, helper, new Killer(), new RDPplugins(), options.contains("skip")).run();
	}

	@Test
	void dedupKeepsOneCopyInEachDirectory() throws Exception {
		File w1 = dir("w1"), w2 = dir("w2");
		bytes(w1, "a.jpg", 1);
		bytes(w1, "a2.jpg", 1);
		bytes(w1, "b.jpg", 2);
		bytes(w2, "a3.jpg", 1);

		// a.jpg, a2.jpg and a3.jpg all share seed 1; without across, w2's copy is compared only
		// within w2, so it stays.
		run(new File[] { w1, w2 }, null, "dedup", 0, 0);

		// one of the two copies stays, in the order the directory lists them
		assertEquals(2, names(w1).size());
		assertTrue(names(w1).contains("b.jpg"));
		assertEquals(List.of("a3.jpg"), names(w2));
	}

	@Test
	void dedupAcrossDirectoriesKeepsTheFirstInListOrder() throws Exception {
		File w1 = dir("w1"), w2 = dir("w2");
		bytes(w2, "a.jpg", 1);
		bytes(w1, "z.jpg", 1);
		bytes(w1, "b.jpg", 2);

		// With across on, the directory listed first wins: w2's a.jpg stays and w1's identical
		// z.jpg is removed.
		run(new File[] { w2, w1 }, null, "dedup across", 0, 0);

		assertEquals(List.of("a.jpg"), names(w2));
		assertEquals(List.of("b.jpg"), names(w1));
	}

	@Test
	void dedupAgainstStableNeverTouchesTheStableFiles() throws Exception {
		File w = dir("w"), stable = dir("stable");
		bytes(stable, "s.jpg", 1);
		bytes(stable, "s2.jpg", 1);
		bytes(w, "copy.jpg", 1);
		bytes(w, "own.jpg", 2);

		// a stable directory that is gone takes nothing from the others
		run(new File[] { w }, new File[] { top.resolve("gone").toFile(), stable }, "dedup", 0, 0);

		// copy.jpg matches the stable s.jpg and goes, while the two identical stable files both
		// stay.
		assertEquals(List.of("own.jpg"), names(w));
		assertEquals(List.of("s.jpg", "s2.jpg"), names(stable));
	}

	@Test
	void renameUniqueCountsOnAcrossRunsAndSkipsMarkedFiles() throws Exception {
		File w = dir("w");
		// Setting the counter to 7 makes the first renamed file -jibs7.
		OptimizerPreferences.setRelabelNumber(7);
		bytes(w, "a.jpg", 1);
		bytes(w, "b.png", 2);

		run(new File[] { w }, null, "rename", 0, 0);
		assertEquals(List.of("a-jibs7.jpg", "b-jibs8.png"), names(w));
		// Two renamed files move the counter from 7 to 9, and the stored value is kept for the
		// next run.
		assertEquals(9, OptimizerPreferences.getRelabelNumber());

		bytes(w, "c.gif", 3);
		// With skip, a-jibs7 and b-jibs8 count as already processed and keep their names; only
		// c.gif takes the next number, 9.
		run(new File[] { w }, null, "rename skip", 0, 0);
		assertEquals(List.of("a-jibs7.jpg", "b-jibs8.png", "c-jibs9.gif"), names(w));
		assertTrue(FileLoopHelper.alreadyProcessed("c-jibs9.gif"));
		assertFalse(FileLoopHelper.alreadyProcessed("c.gif"));
	}

	@Test
	void windowsNamesAndEndingsAreCleanedUpWithoutOverwriting() throws Exception {
		File w = dir("w");
		bytes(w, "a<b>|c?.jpg", 1);
		bytes(w, "d.JPG~1", 2);
		bytes(w, "e.jpeg2", 3);
		bytes(w, "f.JPG", 4);
		bytes(w, "g.tif1", 5);
		bytes(w, "g.tif", 6);

		run(new File[] { w }, null, "windows ending", 0, 0);

		// Each of < > | ? becomes _, and d.JPG~1 and e.jpeg2 lose their trailing endings, with d's
		// extension lower-cased. f.JPG keeps its upper case, and g.tif1 stays as it is because
		// g.tif already exists.
		assertEquals(List.of("a_b__c_.jpg", "d.jpg", "e.jpeg", "f.JPG", "g.tif", "g.tif1"), names(w));
	}

	@Test
	void strainKeepsParksOrDeletesWhatIsNotAPicture() throws Exception {
		File w = dir("w"), park = dir("park");
		// Points the stored park directory at this test's park folder, where strain 1 is expected
		// to move files.
		Preferences.userRoot().node("/org/belnobex/lib/dirtree/rdp/PathManager").put("directory2", park.getPath());
		picture(w, "pic.jpg", 10, 10);
		bytes(w, "note.txt", 1);
		bytes(w, "broken.jpg", 2);

		run(new File[] { w }, null, "", 0, 0);
		// Strain 0 leaves everything, including the unreadable broken.jpg.
		assertEquals(List.of("broken.jpg", "note.txt", "pic.jpg"), names(w));

		run(new File[] { w }, null, "", 1, 0);
		// Strain 1 parks both the text file and the broken JPEG and keeps only the readable
		// picture.
		assertEquals(List.of("pic.jpg"), names(w));
		assertEquals(List.of("broken.jpg", "note.txt"), names(park));

		bytes(w, "other.doc", 3);
		run(new File[] { w }, null, "", 2, 0);
		// Strain 2 also takes other.doc out of w.
		assertEquals(List.of("pic.jpg"), names(w));
	}

	@Test
	void resizeShrinksLargerPicturesToTheBoxAndOptimizeRewritesTheRest() throws Exception {
		File w = dir("w");
		File large = picture(w, "large.jpg", 400, 200);
		File small = picture(w, "small.png", 50, 50);
		long smallLength = small.length();

		run(new File[] { w }, null, "resize", 0, 100);
		BufferedImage shrunk = ImageIO.read(large);
		// Fitting 400 x 200 into a 100 box scales by 100 / 400 = 0.25, which gives 100 x 50 and
		// keeps the aspect ratio.
		assertEquals(100, shrunk.getWidth());
		assertEquals(50, shrunk.getHeight());
		// The 50 x 50 picture already fits, so resize leaves its file unchanged.
		assertEquals(smallLength, small.length());

		run(new File[] { w }, null, "optimize", 0, 100);
		// Optimize rewrites the small picture and logs its absolute path, without changing its
		// size.
		assertTrue(Files.readString(top.resolve("optimizer.log")).contains("Optimized: " + small.getAbsolutePath()));
		assertEquals(50, ImageIO.read(small).getWidth());
	}

	@Test
	void deduperKeepsSameSizedFilesWithOtherBytesAndNeverMatchesEmptyFiles() throws Exception {
		File w = dir("w");
		File a = bytes(w, "a", 1);
		File b = bytes(w, "b", 2);
		File empty1 = Files.createFile(w.toPath().resolve("e1")).toFile();
		File empty2 = Files.createFile(w.toPath().resolve("e2")).toFile();
		FileLoopHelper helper = new FileLoopHelper(new JProgressBar(), new JLabel(), new JTextField(), log,
				top.resolve("optimizer.log").toFile(), 1, () -> {});
		Deduper deduper = new Deduper(helper, new File[0], new Killer());

		// An empty working list is reported as false.
		assertFalse(deduper.setWorking(new File[0]));
		assertTrue(deduper.setWorking(new File[] { a, b, empty1, empty2 }));
		// a and b are both 3000 bytes long but differ in content, and e1 and e2 are empty; none of
		// them counts as a duplicate.
		deduper.dedupWorking();

		assertEquals(0, deduper.getRemovedCount());
		assertTrue(a.exists() && b.exists() && empty1.exists() && empty2.exists());
	}
}
