/*
 * Shows a picture in a scrolling Swing panel and lets a mouse click make one palette color of it
 * transparent. setPictureFile loads the image into myImage, and paint draws it at an offset taken
 * from the percentage fields, sizes the panel to the image, and, when iNeedToRepositionScrollBars
 * is set, schedules positionPicture to move the viewport. A click inside the image bounds calls
 * rasterSwap, which builds a copy of the image whose clicked palette entry has alpha zero, swaps
 * it into myImage and repaints. When there is no image, paint draws a centered notice instead.
 */
package org.belnobex.jibs.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.belnobex.jibs.Jibs;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.startup.AppStarter;

/**
 * The panel is the view inside its own scroll pane and is its own mouse listener, so clicks and
 * painting share the myImage field.
 */
public class PicturePanel extends JPanel implements MouseListener {
	
	/**
	 * Background fill used before the null check; with a picture it is painted over by
	 * EMPTY_COLOR, and without one by NFG_COLOR.
	 */
	protected static final Color OK_COLOR = Color.black;
	protected static final Color EMPTY_COLOR = Color.cyan;
	protected static final Color NFG_COLOR = Color.green;
	
	/**
	 * Null until a file is loaded; rasterSwap replaces it with a recolored copy.
	 */
	BufferedImage myImage;
	
	// Pixel offsets at which the picture is drawn / the viewport is positioned.
	int myOffsetWidth;
	int myOffsetHeight; 	
	
	/**
	 * Both default to 0, which places the picture at the top-left; 0.5 centers it, e.g. a 600 wide
	 * panel and a 400 wide image give an offset of (600-400)*0.5 = 100.
	 */
	float myOffsetWidthPercentage; // 0->1 proportion of width that we are into scrollbar region
	float myOffsetHeightPercentage; 	
	/**
	 * Read and cleared by paint, so each request moves the scroll bars once.
	 */
	boolean iNeedToRepositionScrollBars = false;
	/**
	 * Size of the image from the last paint; stays 0 until an image has been painted.
	 */
	protected int myShownWidth;
	protected int myShownHeight;

	
    /**
     * A field initializer, so the scroll pane exists before the constructor body runs and
     * getImageDisplay can return it at any time.
     */
    private JScrollPane myScrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); // actually create the scroll pane
	
    public PicturePanel() {
    		super.addMouseListener(this);
    }

    /**
     * A null file is ignored and the previous image kept; no repaint is requested here, so a new
     * image appears on the next paint.
     */
    public void setPictureFile(File picFile) {
        if(picFile!=null) {
        	myImage = ImageFactory.getImageFactory().getImageEZ(picFile);
        }
    }

    /** Returns the scroll pane that displays this panel. */
	public Component getImageDisplay() {
		return myScrollPane;
	}

    /**
     * Draws the picture, or a notice when there is no picture.
     */
    public void paint(Graphics g) {
    	
    	Color backgroundColor = OK_COLOR;
        super.setBackground(backgroundColor);
        super.paintComponent(g);
    	BufferedImage showMe = myImage;
      	if (showMe==null) {
      		showNoPicture(g);
      		return;
      	}
      	
      	backgroundColor = EMPTY_COLOR;
    	myShownWidth = showMe.getWidth();
    	myShownHeight = showMe.getHeight();

    	Graphics2D g2 = (Graphics2D) g;
    	
    	// If the panel is smaller than the image the difference is negative, so a non-zero
    	// percentage shifts the picture up or left.
    	myOffsetWidth = (int) ((getWidth() - myShownWidth) * myOffsetWidthPercentage);
        myOffsetHeight = (int) ((getHeight() - myShownHeight)* myOffsetHeightPercentage);
        
        Dimension size = new Dimension(myShownWidth,myShownHeight);
        
    	// Making the preferred size the image size lets the scroll pane show scroll bars when the
    	// image is larger than the viewport; revalidate asks for a new layout.
    	setPreferredSize(size );
    	revalidate();
    	

        // Repaints the whole panel in EMPTY_COLOR so any area outside the image shows that color.
        super.setBackground(backgroundColor);
        super.paintComponent(g);
        g2.drawImage(showMe, null, myOffsetWidth, myOffsetHeight);
        
        // Reposition the scroll bars once, after painting, when requested.
        if (iNeedToRepositionScrollBars) {
        	// Deferred to the event queue so the viewport moves after this paint has finished
        	// rather than during it.
        	SwingUtilities.invokeLater(
        			new Runnable() {
        				public void run()
        				{
        					positionPicture();
        				}
        			});
        	iNeedToRepositionScrollBars = false;

        }

    }

    protected void showNoPicture(Graphics g) {

		super.setBackground(NFG_COLOR);
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Font font = new Font("Default", Font.PLAIN, 24);
        FontRenderContext fontRenderContext = g2.getFontRenderContext();
        // The message text comes from the application's string resources under the key
        // PicturePanel.0.
        TextLayout text = new TextLayout(Jibs.getString("PicturePanel.0"), font, fontRenderContext);
        int xCenter = this.getWidth() / 2;
        int yCenter = this.getHeight() / 2;
        // Centers the text horizontally and puts its baseline at the vertical middle minus the
        // descent; e.g. a 600 wide panel and 200 wide text give textX = 300 - 100 = 200.
        int textX = xCenter - ((int)text.getBounds().getWidth() / 2);
        int textY = (int) (yCenter - text.getDescent());
        text.draw(g2, textX, textY);

    }
    

 	public void mouseClicked(MouseEvent event) {
	    // Beeps on every click, even when there is no picture.
	    getToolkit().beep();
	    if (myImage == null) {
	    	return;
	    }
	    // The click position is compared with the image size without subtracting the drawing
	    // offsets, so it maps to the image pixel at the same panel coordinates.
	    if (event.getX()<myImage.getWidth()) {
	    		if (event.getY()<myImage.getHeight()) {
		    		rasterSwap( event.getX(), event.getY() );
	    		}
	    }
	}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Moves the viewport to the percentage position; an axis is recalculated only when the view
	 * and extent differ, otherwise the offset from paint is used, e.g. a maximum of 1000, a view
	 * width of 600 and 0.5 give x = 200.
	 */
	void positionPicture()
	{
		JViewport vp = myScrollPane.getViewport(); 

        Rectangle vpRect = vp.getViewRect();
        Dimension vpExtent = vp.getExtentSize();
        Dimension vpViewSize = vp.getViewSize();
		JScrollBar hBar = myScrollPane.getHorizontalScrollBar();
		JScrollBar vBar = myScrollPane.getVerticalScrollBar();

        //Figure out where we want to be
        if (vpExtent.width!=vpViewSize.width) 
        	myOffsetWidth = (int) ((hBar.getMaximum() - (int)vpRect.getWidth()) * myOffsetWidthPercentage);
        if (vpExtent.height!=vpViewSize.height)
        	myOffsetHeight = (int) ((vBar.getMaximum() - (int)vpRect.getHeight()) * myOffsetHeightPercentage);

        Point newPosition = new Point( myOffsetWidth, myOffsetHeight);
        
        vp.setViewPosition(newPosition);

	}

/**
 * Prints details of the image and of the pixel at (x,y), builds a 16-entry palette with entry 0
 * transparent, copies the image with the clicked color set to 0, and writes it as GIF and PNG; the
 * casts require a palette image.
 */
void rasterSwapTest( int x, int y ) {
	    System.out.println( "---------------------------------" );
	    BufferedImage pic = myImage;
	    WritableRaster alphaRaster = pic.getAlphaRaster();
	    if (alphaRaster==null)
	    	System.out.println( "Alpha is null" );
	    else
	    	System.out.println( "Alpha" );
	    
	    System.out.println( "---------------------------------" );
	    String[] props = pic.getPropertyNames();
	    if (props!=null)
		    for (int i=0; i<props.length; i++) {
		    	System.out.println( "Property: " +props[i] );		    
		    }
	    ColorModel colorModel = pic.getColorModel();
	    System.out.println( "Color Model: " +colorModel );
	    WritableRaster raster = pic.getRaster();
	    System.out.println( "Number of Bands: " +raster.getNumBands() );
	    System.out.println( "Number of Data Elements: " +raster.getNumDataElements() );
	    int[] pixel = raster.getPixel(x, y, (int[]) null);
	    System.out.println( "Pixel Length: " +pixel.length );
	    for (int i=0; i<pixel.length; i++) {
	    	System.out.println( pixel[i] );
	    }
	    System.out.println( "Sample: " +raster.getSample(x,y,0) );
	    SampleModel model = raster.getSampleModel();
	    System.out.println( "Sample Model: " +model );
	    System.out.println( "Trasfer Type: " +raster.getTransferType() );
	    int[] sampleBits = model.getSampleSize();
	    for (int i=0; i<sampleBits.length; i++) {
	    	System.out.println( sampleBits[i] );
	    }
	    int rgb = pic.getRGB(x,y);
	    System.out.println( "rgb: " +rgb );
	    System.out.println( "alpha: " +colorModel.getAlpha(pixel[0]) );
	    System.out.println( "red: " +colorModel.getRed(pixel[0]) );
	    System.out.println( "green: " +colorModel.getGreen(pixel[0]) );
	    System.out.println( "blue: " +colorModel.getBlue(pixel[0]) );
	    System.out.println( "Transparent Pixel: " +((IndexColorModel)colorModel).getTransparentPixel() );
	    System.out.println( "Number of Color Components: " +colorModel.getNumColorComponents() );
	    System.out.println( "Number of Components: " +colorModel.getNumComponents() );
	    int[] sizes = colorModel.getComponentSize();  
	    System.out.println( "Red Component Size: " +sizes[0] );
	    System.out.println( "Green Component Size: " +sizes[1] );
	    System.out.println( "Blue Component Size: " +sizes[2] );
	    
	    IndexColorModel oldICM = (IndexColorModel) colorModel;
	    int mapSize = oldICM.getMapSize();
	    System.out.println( "Map Size: " +mapSize );
	    
	    byte[] r = new byte[mapSize];  
	    byte[] g = new byte[mapSize];  
	    byte[] b = new byte[mapSize];  
	    byte[] a = new byte[mapSize];
	    
	    oldICM.getReds(r);
	    oldICM.getGreens(g);
	    oldICM.getBlues(b);
	    oldICM.getAlphas(a);
	    // alpha 0 transparent 255 perfect
	    a[0]=0;
	    // Reads the first 16 palette entries, so the palette must have at least 16.
	    for (int i=0; i<16; i++) {
	    	System.out.println(i  + ": " + " r " + r[i] + " b " + b[i] + " g " + g[i] + " a " + a[i]);
	    }
	    // The new palette keeps the original bit depth but holds only 16 entries.
	    IndexColorModel icm = new IndexColorModel(colorModel.getPixelSize(), 16, r, g, b, a);
	    System.out.println( "icm Transparent Pixel: " +icm.getTransparentPixel() );             
	    WritableRaster newRaster = raster.createCompatibleWritableRaster();
	    
	    BufferedImage newPic = new BufferedImage(icm,newRaster,icm.isAlphaPremultiplied(),null );
	
	    for (int xi=0; xi<pic.getWidth(); xi++) {
	    	for (int yi=0; yi<pic.getHeight(); yi++) {
	    		int currentRGB = pic.getRGB( xi, yi );
	    		if ( currentRGB == rgb ) {
	    			newPic.setRGB(xi,yi,0);
	    		}
	    		else {
	    			newPic.setRGB(xi,yi,currentRGB);
	    		}
	    		
	    	}
	    }
	    try {
			ImageIO.write( newPic, "gif",new File("d:/testpics/grindstoneTEST.gif") );
			System.out.println("Wrote GIF");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			ImageIO.write( newPic, "png",new File("d:/testpics/grindstoneTEST.png") );
			System.out.println("Wrote PNG");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    
}

/**
 * Makes every pixel of the clicked color transparent and replaces the shown image. Only
 * palette-based images are handled; a click on any other picture changes nothing.
 */
void rasterSwap( int x, int y ) {
	    System.out.println( "RasterSwap---------------------------------" );
	    // Only palette images are recolored; for any other image the click changes nothing.
	    if ( !(myImage.getColorModel() instanceof IndexColorModel) ) {
	    	return;
	    }
	    // Pixels are later matched by this ARGB value, so other palette entries with the same
	    // color also turn transparent in the copy.
	    int rgb = myImage.getRGB(x,y);
	    System.out.println( "rgb: " +rgb );
	    WritableRaster raster = myImage.getRaster();
	    
	    IndexColorModel oldICM = (IndexColorModel) myImage.getColorModel();
	    int mapSize = oldICM.getMapSize();
	    System.out.println( "Map Size: " +mapSize );
	    
	    byte[] r = new byte[mapSize];  
	    byte[] g = new byte[mapSize];  
	    byte[] b = new byte[mapSize];  
	    byte[] a = new byte[mapSize];
	    
	    oldICM.getReds(r);
	    oldICM.getGreens(g);
	    oldICM.getBlues(b);
	    oldICM.getAlphas(a);
	    // alpha 0 transparent 255 perfect; only the clicked pixel's palette entry turns transparent
	    a[raster.getSample(x,y,0)]=0;
	    // Same size and bit depth as the old palette; the only difference is the alpha of the
	    // clicked entry.
	    IndexColorModel icm = new IndexColorModel(oldICM.getPixelSize(), mapSize, r, g, b, a);
	  
	    // A blank raster with the same layout as the original; the loop below fills every pixel.
	    WritableRaster newRaster = raster.createCompatibleWritableRaster();
	    
	    BufferedImage newPic = new BufferedImage(icm,newRaster,icm.isAlphaPremultiplied(),null );
	
		// Visits all width*height pixels column by column, reading each through the old color
		// model and writing it through the new one.
		for (int xi=0; xi<myImage.getWidth(); xi++) {
	    	for (int yi=0; yi<myImage.getHeight(); yi++) {
	    		int currentRGB = myImage.getRGB( xi, yi );
	    		if ( currentRGB == rgb ) { 
	    			// ARGB 0 is fully transparent; the clicked palette entry is given alpha 0 above
	    			// so the new image can hold it.
	    			newPic.setRGB(xi,yi,0);
	    		}
	    		else {
 	       			// setRGB on the palette image stores the palette index for this color; entries
 	       			// other than the clicked one keep their colors.
 	       			newPic.setRGB(xi,yi,currentRGB);
	    		}
	    	}
	    }
	    
	    // Replacing the field and repainting shows the transparent result; later clicks work on
	    // this new image.
	    myImage = newPic;
	    this.repaint();
}

	/**
	 * Shows the picture named on the command line.
	 */
	public static void main(String[] args) {
		// Runs the application's startup with the application class name before the panel is
		// built.
		AppStarter.startUpApp(args, "org.belnobex.jibs.Jibs", true);
		PicturePanel panel = new PicturePanel();
		if (args.length > 0) {
			panel.setPictureFile(new File(args[0]));
		}
		// The window title is the file path when one is given, otherwise "Picture".
		JFrame frame = new JFrame(args.length > 0 ? args[0] : "Picture");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Adds the scroll pane, not the panel itself, so large pictures can be scrolled.
		frame.getContentPane().add(panel.getImageDisplay());
		frame.setSize(600, 500);
		SwingUtils.centerOnScreen(frame);
		frame.setVisible(true);
	}


}
