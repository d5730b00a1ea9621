// The library parts that no window uses, shown in one short run (see the README):
// pages printed to JPEG files (PrintableBase), the ghost drag (TestComponentAdapter on a
// GhostGlassPane), Prefs, EndingFileFilter and StopCheckButton.

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.print.Doc;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.belnobex.lib.io.EndingFileFilter;
import org.belnobex.lib.print.MediaFormat;
import org.belnobex.lib.print.PrintableBase;
import org.belnobex.lib.util.Prefs;
import org.belnobex.lib.util.StopCheckButton;

import com.orielly.swinghacks.hack69.GhostGlassPane;

import solvania.TestComponentAdapter;

public class Example {

	/** Two pages under one header; each draws a frame round its picture area. */
	static class TwoPages extends PrintableBase {
		TwoPages() {
			super("Example Pages");
			myNumberOfPages = 2;
		}

		public PrintableBase makeCopy() {
			TwoPages copy = new TwoPages();
			imprint(copy);
			return copy;
		}

		protected void drawPage(int pageIndex) {
			myBuffGraphics.drawRect((int) myLeftMargin, (int) myTopPictureMargin, (int) (myRightMargin - myLeftMargin),
					(int) (myBottomPictureMargin - myTopPictureMargin));
			myBuffGraphics.drawString("Picture area of page " + (pageIndex + 1), (int) centerX - 60, (int) centerY);
		}
	}

	public static void main(String[] args) throws Exception {
		// Each page as a JPEG document, written to a file.
		TwoPages pages = new TwoPages();
		for (int page = 0; page < pages.getNumberOfPages(); page++) {
			Doc doc = pages.getDoc(new MediaFormat(), page);
			File file = new File("example-page-" + (page + 1) + ".jpg");
			Files.write(file.toPath(), (byte[]) doc.getPrintData());
			System.out.println("Wrote " + file);
		}

		// A list kept in the preferences: newest first, each item once, at most three.
		Preferences prefs = Preferences.userRoot().node("/org/belnobex/examples/Example");
		for (String item : new String[] { "a", "b", "c", "b", "d" }) {
			Prefs.addItemToTopOfListUniquely("recent", item, 3, prefs);
		}
		System.out.println("Recent: " + Prefs.getListFromPrefs("recent", prefs));

		// The files here that end in ".jpg", in any case.
		System.out.println("JPEG files here: " + Arrays.toString(new File(".").listFiles(new EndingFileFilter("jpg"))));

		// A label that shows the ghost of stacked sheets while pressed and prints the drop, and a
		// stop button that a running task asks.
		StopCheckButton stop = new StopCheckButton();
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Example");
			GhostGlassPane glass = new GhostGlassPane();
			frame.setGlassPane(glass);
			JLabel label = new JLabel("Press here, drag and release");
			TestComponentAdapter adapter = new TestComponentAdapter(glass, "example drop");
			adapter.addGhostDropListener(e -> System.out.println("Dropped: " + e.getAction() + " at " + e.getDropLocation()));
			label.addMouseListener(adapter);
			JPanel panel = new JPanel();
			panel.add(label);
			panel.add(stop.getStopButton());
			frame.getContentPane().add(panel);
			frame.setSize(400, 250);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		});
		stop.start();
		while (!stop.isStopped()) {
			Thread.sleep(200);
		}
		System.out.println("Stopped by the button");
	}
}
