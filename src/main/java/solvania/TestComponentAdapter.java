package solvania;

import com.orielly.swinghacks.hack69.GhostDropAdapter;
import com.orielly.swinghacks.hack69.GhostDropEvent;
import com.orielly.swinghacks.hack69.GhostGlassPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.belnobex.lib.awt.GraphicsUtil;

public class TestComponentAdapter extends GhostDropAdapter {

	public TestComponentAdapter(GhostGlassPane glassPane, String action) {
		super(glassPane, action);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Component c = e.getComponent();
		
		// Build a drag image of stacked sheets with a number on top
		Dimension size = new Dimension(50, 60);
		int offset = 5; // shift between the stacked sheets
		// With size 50x60 and offset 5, each sheet is 40x50, so the third sheet at (10,10) ends
		// exactly at (50,60).
		int docHeight  = size.height - (offset * 2);
		int docWidth   = size.width	 - (offset * 2);
		// Pixels outside the drawn stack stay fully transparent in an ARGB image.
		BufferedImage image = new BufferedImage(100, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		
		// Draw 3 squares like a stack of papers to really get our point across:
		// Draw the first sheet of paper
		g.setColor( Color.WHITE );
		g.fillRect(0, 0, docWidth, docHeight );  
		g.setColor( Color.BLACK );
		g.drawRect(0, 0, docWidth, docHeight );

		// Draw the second sheet of paper
		g.setColor( Color.WHITE );
		g.fillRect(offset, offset, docWidth, docHeight );  
		g.setColor( Color.BLACK );
		g.drawRect(offset, offset, docWidth, docHeight );

		// Draw the third sheet of paper
		g.setColor( Color.WHITE );
		g.fillRect(offset*2, offset*2, docWidth, docHeight );  
		g.setColor( Color.BLACK );
		g.drawRect(offset*2, offset*2, docWidth, docHeight );

		// Write the number in a visible font
		String fullMsg = "100";
		int fontSize = 24;
		 
		Font big = new Font("Dialog",  
				 Font.BOLD,   
				 fontSize );  
		g.setFont( big ); 
		Dimension textSize = GraphicsUtil.shrinkFontToFitWidth(g, fullMsg, docWidth, fontSize);
		if ( textSize.getWidth() > 0 ) {
			// Center within the third, topmost sheet, which starts at offset*2 = 10.
			int textX =  (int) ((docWidth - textSize.getWidth()) / 2) + (offset*2);
			int textY = (int) ((docHeight - textSize.getHeight()) / 2) + (offset*2);
			FontMetrics fm = g.getFontMetrics(); 
			// drawString places text by its baseline, so add the ascent to move from the top of
			// the text box down to the baseline.
			textY += fm.getAscent(); 
			g.drawString(fullMsg, textX, textY);
		}
		
		// Now move the drawing to the glass pane:
		//
		// Make the glass pane visible
		ghostGlassPane.setVisible(true);

		// Glass pane is on top of the application, find where we clicked on top that
		// in terms of the glass pane
		Point p = (Point)e.getPoint().clone();
		SwingUtilities.convertPointToScreen(p, c);
		SwingUtilities.convertPointFromScreen(p, ghostGlassPane);
		ghostGlassPane.setPoint(p);
		
		// Hand the image to the glass pane
		ghostGlassPane.setImage( image, false );

		ghostGlassPane.repaint();
    }

	@Override
	public void mouseReleased(MouseEvent e) {
		Component c = e.getComponent();
		// convertPointToScreen modifies its argument, so work on a copy rather than the event's
		// own point.
		Point p = (Point)e.getPoint().clone();
		SwingUtilities.convertPointToScreen(p, c);
		// Keep the screen-coordinate copy before p is converted in place; the drop event carries
		// screen coordinates, not glass-pane ones.
		Point eventPoint = (Point)p.clone();
		SwingUtilities.convertPointFromScreen(p, ghostGlassPane);
		ghostGlassPane.setPoint(p);
		
		ghostGlassPane.setVisible(false);
		ghostGlassPane.setImage( null );
		
		fireGhostDropEvent( new GhostDropEvent(myAction, eventPoint) );
    }
}
