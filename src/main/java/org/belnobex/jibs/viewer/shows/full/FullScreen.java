/*
 * Shows the scroller's current image alone on an undecorated frame that fills the screen. A
 * preference decides whether the frame uses the graphics device's full-screen mode or is just
 * sized to the display mode. The constructor builds the frame, a hidden bottom bar with a slider
 * and file actions, and the key and mouse handlers, then registers this object as a scroller
 * listener. From then on, scrollerChanged fits each image to the visible area. revert detaches
 * from the scroller and then, on the event queue, tears the frame down and hands control back to
 * the regular screen.
 */
package org.belnobex.jibs.viewer.shows.full;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.belnobex.jibs.viewer.IFrame;
import org.belnobex.jibs.viewer.IRevert;
import org.belnobex.jibs.viewer.PicInfoDialog;
import org.belnobex.jibs.viewer.ViewerPreferences;
import org.belnobex.lib.scroller.ScrollerChangeEvent;
import org.belnobex.lib.scroller.ScrollerListener;
import org.belnobex.lib.scroller.ScrollerSlider;

/***
 * The viewer can access full screen with or without mucking about with access to the video card's full screen functions.
 *
 */
public class FullScreen implements ScrollerListener, IRevert {
    IFrame myFrame;  // broker of most information really
    JFrame mySurface;
    JImage myImagePanel = new JImage();
    private JPanel myTopPanel = new JPanel( new BorderLayout() );
    private JPanel myBottomPanel = new JPanel( new BorderLayout() );
    private GraphicsEnvironment myGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice myGD = myGE.getDefaultScreenDevice();
    
    /**
     * Read once, at construction; changing the preference later does not affect an open
     * full-screen view.
     */
    private boolean iBlowUp = ViewerPreferences.blowUp();
    /**
     * Caps the enlargement factor used in scrollerChanged.
     */
    private int maxBlow = ViewerPreferences.getMaxBlow();
    
	public FullScreen( IFrame mf, boolean startNow ) {
		
		myFrame = mf;
		myFrame.getScroller().setEndMessages(true);
		FullScreenKeyAdapter fska = new FullScreenKeyAdapter();
		// The same adapter is also added to the surface below; revert clears the scroller's
		// reference to it.
		myFrame.getScroller().setShowViewKeyListener( fska );
		
		// The bar starts hidden to match the transparent cursor set below; toggleBottom keeps the
		// two in step.
		myBottomPanel.setVisible(false);
		myImagePanel.setFocusable(true);
		
		//--	Screen set up		
    	mySurface = new JFrame( myGD.getDefaultConfiguration() );
    	mySurface.setUndecorated( true );
    	mySurface.setFocusableWindowState( true );
    	mySurface.setFocusable( true );
     	mySurface.setCursor( org.belnobex.lib.util.Misc.getTransparentCursor() );

     	//-- Bottom Panel
		JToolBar bottomRight = new JToolBar();
		bottomRight.setFloatable( false );
		bottomRight.add( myFrame.getActions().makeSaveButton() );
		bottomRight.add( myFrame.getActions().getAction( "file", "saveas" ) );
		bottomRight.add( myFrame.getActions().getAction( "edit",  "left" ) );
		bottomRight.add( myFrame.getActions().getAction( "edit",  "right" ) );
		bottomRight.add( myFrame.getActions().getToolBarButton( "file", "trash" ) );
		bottomRight.add( myFrame.getActions().getToolBarButton( "file", "park" ) );
		bottomRight.add( myFrame.getActions().getToolBarButton( "file", "repeat" ) );
	   	ScrollerSlider slider = new ScrollerSlider( ScrollerSlider.HORIZONTAL, myFrame.getScroller() );
		myBottomPanel.add( slider, BorderLayout.CENTER );  // add all scrolling stuff in here
		myBottomPanel.add( bottomRight, BorderLayout.EAST );
		
		//-- Message Panel added
    	myTopPanel.add( myImagePanel, BorderLayout.CENTER );
    	myTopPanel.add( myBottomPanel, BorderLayout.SOUTH );
    	mySurface.setContentPane( myTopPanel );
   	 
    	// The scroller's listener is added before the adapter, so the scroller sees each key
    	// first.
    	mySurface.addKeyListener( myFrame.getScroller().getScrollerKeyListener() );
    	mySurface.addKeyListener( fska );
         
    	mySurface.addMouseListener(  new MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
       	    	// A plain left click advances. A middle click toggles the bottom bar. A right
       	    	// click or popup trigger opens the info dialog, unless the scroller is past its
       	    	// range and has no current image to describe.
       	    	if ( !e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON2 && e.getButton() != MouseEvent.BUTTON3 ) {
      			    myFrame.getScroller().down();
				} else if ( e.getButton() == MouseEvent.BUTTON2 ) {
					toggleBottom();
				} else if ( myFrame.getScroller().isBeyond()  ) {
					return;
				} else {
					popupDialog();
				}
        	}
		}  );

    	try {
           	boolean pref_screen = org.belnobex.jibs.viewer.ViewerPreferences.getGDFullScreen();
            // With the preference off, the image panel's preferred size is set to the display mode
            // (e.g. 1920x1080), and pack grows the undecorated frame to that size.
            if ( pref_screen ) {
        		myGD.setFullScreenWindow( mySurface );
            } else {
	            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	            GraphicsDevice gd = ge.getDefaultScreenDevice();
	            DisplayMode dm = gd.getDisplayMode();
	            Dimension dim= new Dimension( dm.getWidth(), dm.getHeight() );
	            myImagePanel.setPreferredSize( dim );
	            mySurface.pack();
	            mySurface.setVisible(true);
	        }
                
            // Draws the first image before the listener is registered; null is acceptable because
            // scrollerChanged never reads its argument.
            scrollerChanged(null);

            myFrame.getScroller().setAutoFocus( mySurface );
            myFrame.getScroller().addScrollerListener(this);
            myImagePanel.requestFocus(true);
            mySurface.requestFocus();
            
            if ( startNow ) {
            	startShow();
            }

        } catch( Exception ex ) {
        	ex.printStackTrace();
        } 
	}
	
	public JFrame getFrame() {
		return mySurface;
	}

    public void scrollerChanged( ScrollerChangeEvent ce ) {
        // Skips intermediate values while the slider is being dragged; the final change arrives
        // once adjusting stops.
        if ( myFrame.getScroller().getValueIsAdjusting() )
            return;

        java.awt.image.BufferedImage image = null;
        try {
        	image = myFrame.getScroller().getCurrentImage();
        } catch ( Exception ex ) {
        	ex.printStackTrace();
        }
        // With no current image, the out-of-range image is shown unscaled if there is one;
        // otherwise the panel keeps whatever it showed.
        if ( image == null ) {
        	image = myFrame.getScroller().getBeyondBounds();
        	if ( image != null ) {
        		myImagePanel.setImage( image );
        	}
            return;
        }
        
        if ( iBlowUp  ) {
	        // Before layout, the visible rectangle can be empty; the image is then shown at its
	        // own size.
	        java.awt.Rectangle clip = myImagePanel.getVisibleRect();
	 	    double clipWidth = clip.getWidth();
	 	    double clipHeight = clip.getHeight();
	        if ( clipWidth > 0 && clipHeight > 0 ) {
	            int imgWidth = image.getWidth();
	            int imgHeight = image.getHeight();
	            // A factor between 0 and 1 shrinks the image and takes precedence. Otherwise it
	            // may grow by thetaUp, capped at maxBlow: with maxBlow 3, a thetaUp of 4.2 scales
	            // by 3, while 1.5 scales by 1.5.
	            float thetaDown  =  org.belnobex.lib.image.ImageChangeUtil.calcThetaDown(imgWidth, imgHeight, clipWidth, clipHeight );
	            // shrink trumps grow
	            if ( thetaDown > 0 && thetaDown < 1.0 ) {
	                 image = org.belnobex.lib.image.ImageChangeUtil.scale( image, thetaDown );
	            }
	            else if ( iBlowUp ) {
	                float thetaUp =  org.belnobex.lib.image.ImageChangeUtil.calcThetaUp( imgWidth, imgHeight, clipWidth, clipHeight );
	                if ( thetaUp > maxBlow ) {
	                     image = org.belnobex.lib.image.ImageChangeUtil.scale( image, maxBlow );
	                } else if ( thetaUp > 0 ) {
	                     image = org.belnobex.lib.image.ImageChangeUtil.scale( image, thetaUp );
	                }
	            }
	        }
        }

        myImagePanel.setImage(image);

    }
	
	public void revert() {
		// Stops the show and detaches first, so no further image changes reach the panel being
		// torn down.
		myFrame.getScroller().stopSlideShow();
    	myFrame.getScroller().removeScrollerListener( this );
    	myFrame.getScroller().setShowViewKeyListener( null );
    	// The wait cursor and cleared image give feedback until the deferred switch runs.
    	myImagePanel.setCursor(  java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
        myImagePanel.setBackground( java.awt.Color.darkGray );
        myImagePanel.setImage( null );
        
        Runnable runSwitch = new Runnable() {
        	public void run() {
        		// Leaves device full-screen mode before hiding and disposing the frame, so the
        		// display is restored first.
        		myGD.setFullScreenWindow( null );

        		mySurface.setVisible(false);
        		mySurface.dispose();
       			myFrame.setWaitCursor( true );
     			myFrame.gotoRegularScreen( );
				myFrame.setWaitCursor( false );
        	}
        };
        
        // Deferred, so the teardown runs after the current event (often a key event from this
        // frame) finishes.
        EventQueue.invokeLater(runSwitch);

	}  // end revert

	public boolean isFullScreen() { return true; }
	
	public void startShow( ) {
		myFrame.getScroller().startSlideShow( org.belnobex.jibs.viewer.ViewerPreferences.continuousShow() );
	}
	
	void toggleBottom() {
		// isShowing rather than a stored flag, so the state is read from the component itself;
		// revalidate makes the layout give or take back the bar's space.
		if ( myBottomPanel.isShowing() ) {
	        myBottomPanel.setVisible(false);
	        mySurface.setCursor( org.belnobex.lib.util.Misc.getTransparentCursor() );
	        myTopPanel.revalidate();
		} else {
	        myBottomPanel.setVisible(true);
	        mySurface.setCursor( java.awt.Cursor.getDefaultCursor() );
	        myTopPanel.revalidate();
		}
	}
	
	void popupDialog() {
		// If the current image can't be read, -1 is passed to the dialog for the unknown size.
		int width = -1;
		int height = -1;
		try {
			java.awt.image.BufferedImage image = myFrame.getScroller().getCurrentImage();
			width = image.getWidth();
			height = image.getHeight();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		System.out.println( "Popping up dialog..." );
		new PicInfoDialog( myFrame.getScroller().getCurrentFile(), mySurface, myImagePanel, this, myFrame.getActions().getToolBarButton( "file", "trash" ), myFrame.getActions().getToolBarButton( "file", "park" ), true, width, height, true, myFrame.getScroller() );
	}
	
	class FullScreenKeyAdapter extends KeyAdapter {
		
		public void keyPressed(KeyEvent event) {
			// Events already consumed, such as by the scroller's listener added earlier, are
			// ignored.
			if ( event.isConsumed() )
				return;

			switch(event.getKeyCode() ) {
				case KeyEvent.VK_ENTER:
					// Ctrl+Enter or Alt+Enter leaves full screen; a bare Enter is consumed without
					// action.
					if ( 0 != (event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK ) ) {
						revert();
					}
					if ( 0 != (event.getModifiersEx() & KeyEvent.ALT_DOWN_MASK ) ) {
						revert();
					}
					event.consume();
					return;
				}
				
			// Every other pressed key is consumed; the scroller's own handling happens on release,
			// below.
			event.consume();
			
		}
		
	    public void keyReleased(KeyEvent event) {

			if ( event.isConsumed() )
				return;

			// F1 reverts before showing help, so help doesn't open behind the full-screen frame.
			// F3 is swallowed, and Escape or F2 reverts.
			switch ( event.getKeyCode() ) {
				case KeyEvent.VK_F1:
					revert();
					myFrame.showHelp();
					event.consume();
					return;
				case KeyEvent.VK_F3:
					event.consume();
					return;
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_F2:
					revert();
					event.consume();
					return;
			}

			switch ( event.getKeyCode() ) {
				// Space is left unconsumed so the scroller can act on it.
				case KeyEvent.VK_SPACE:  // let the scroller see this
				return;
			}
		
			switch ( event.getKeyCode() ) {
				// Navigation, keypad and edit keys are returned unconsumed for the scroller's
				// listener.
				case KeyEvent.VK_PAGE_UP:   
				case KeyEvent.VK_PAGE_DOWN:  
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:   
				case KeyEvent.VK_LEFT:  
				case KeyEvent.VK_UP:   
				case KeyEvent.VK_RIGHT:  
				case KeyEvent.VK_DOWN:   
				case KeyEvent.VK_NUMPAD0:   
				case KeyEvent.VK_NUMPAD1:  
				case KeyEvent.VK_NUMPAD2:   
				case KeyEvent.VK_NUMPAD3:  
				case KeyEvent.VK_NUMPAD4:  
				case KeyEvent.VK_NUMPAD6:   
				case KeyEvent.VK_NUMPAD7:  
				case KeyEvent.VK_NUMPAD8:   
				case KeyEvent.VK_NUMPAD9:  
			    case KeyEvent.VK_ADD:
				case KeyEvent.VK_SUBTRACT: 
				case KeyEvent.VK_DECIMAL:
				case KeyEvent.VK_DELETE:
				case KeyEvent.VK_INSERT:
				case KeyEvent.VK_KP_UP:
				case KeyEvent.VK_KP_DOWN:
				case KeyEvent.VK_KP_LEFT:
				case KeyEvent.VK_KP_RIGHT:
					return;
			}

			// Any key not listed above is consumed on release.
			event.consume();
		}

	} // end myKeyAdapter

	
}
