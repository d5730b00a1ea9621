/*
 * Checks TestComponentAdapter's ghost drag: a press on a label makes the frame's GhostGlassPane
 * visible, and a release hides it and fires one GhostDropEvent with the adapter's action string
 * and the release point in screen coordinates. The frame is shown first so the label has a
 * location on screen.
 */
package solvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.orielly.swinghacks.hack69.GhostDropEvent;
import com.orielly.swinghacks.hack69.GhostGlassPane;

class TestComponentAdapterTest {

	@Test
	void pressShowsTheGhostAndReleaseFiresTheDropAtTheScreenPoint() throws Exception {
		List<GhostDropEvent> drops = new ArrayList<GhostDropEvent>();
		GhostGlassPane glass = new GhostGlassPane();
		JLabel label = new JLabel("press");
		JFrame frame = new JFrame();
		TestComponentAdapter adapter = new TestComponentAdapter(glass, "the action");
		// Every fired drop event is recorded in drops.
		adapter.addGhostDropListener(drops::add);
		SwingUtilities.invokeAndWait(() -> {
			frame.setGlassPane(glass);
			frame.getContentPane().add(label);
			frame.setBounds(100, 100, 300, 200);
			frame.setVisible(true);
		});

		// Pressed at (10, 10) inside the label.
		SwingUtilities.invokeAndWait(() -> adapter.mousePressed(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false)));
		assertTrue(glass.isVisible());
		SwingUtilities.invokeAndWait(() -> adapter.mouseReleased(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 30, 1, false)));

		assertFalse(glass.isVisible());
		assertEquals(1, drops.size());
		assertEquals("the action", drops.get(0).getAction());
		Point onScreen = label.getLocationOnScreen();
		// The release point (20, 30) inside the label plus the label's screen origin.
		assertEquals(new Point(onScreen.x + 20, onScreen.y + 30), drops.get(0).getDropLocation());
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
