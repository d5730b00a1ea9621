/*
 * Lays out and renders pages with a header band, a footer band and a picture area between them
 * that each subclass fills in drawPage. Output goes either to the printer through print, or into a
 * JPEG document through getDoc. Both paths run doPrinting, which stores the media format, scales
 * the strokes and margin space to its DPI, then calls printApage. printApage computes the margins,
 * paints the background, draws the header and footer, and only then sets the picture bounds and
 * calls drawPage. The printer path renders into a cached image and redraws it while the page index
 * and media format stay the same.
 */
package org.belnobex.lib.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.SimpleDoc;

import org.belnobex.lib.image.ImageChangeUtil;
import org.belnobex.lib.util.startup.AppStarter;

public abstract class PrintableBase implements MediaPageable, Pageable, Printable {
   /**
    * Page-number tokens that convert replaces; PAGE_INDEX becomes the one-based page and
    * PAGE_COUNT becomes myNumberOfPages.
    */
   public static final String PAGE_INDEX = "<#>";
   public static final String PAGE_COUNT = "<##>";
   /**
    * Reads as PAGE_INDEX, a space, the string AppStarter returns for "of", a space, then
    * PAGE_COUNT, so convert turns it into a text such as "3 … 7".
    */
   public static final String DEFAULT_FOOTER = new StringBuffer().append(PAGE_INDEX).append(" ").append(AppStarter.getString("of")).append(" ").append(PAGE_COUNT).toString();
   private static final float QUALITY = 1.0f;
   private static final int DEFAULT_DPI = 72;    
   /**
    * Sizes are in 72-DPI points: width 8*72+36 = 612 and height 11*72 = 792, an 8.5 by 11 inch
    * page, used as the reference size for fontTheta.
    */
   private static final int DEFAULT_WIDTH_DPI = 8*DEFAULT_DPI+DEFAULT_DPI/2;   
   private static final int DEFAULT_HEIGHT_DPI = 11*DEFAULT_DPI;   
   /**
    * 72/12 = 6 points of gap between the header or footer rule and the picture area, before DPI
    * scaling.
    */
   private static final int DEFAULT_MARGIN_SPACE_DPI = DEFAULT_DPI/12;
   private static final float DEFAULT_STROKE = 1.0f;
   /**
    * A one-element dash array gives dashes and gaps of equal length, 10 units; myDashed uses it.
    */
   static final float dash1[] = { 10.0f };
   
   protected PBO myPBO;
   protected double centerX;
   protected double centerY;
   
   protected double myLeftMargin;
   protected double myRightMargin;
   protected double myTopMargin;
   protected double myBottomMargin;
   /**
    * Set by drawHeader and drawFooter; together they bound the vertical space left to drawPage.
    */
   protected double myTopPictureMargin;   
   protected double myBottomPictureMargin;   
   /**
    * Starts at the unscaled 6 and is replaced with the DPI-scaled value on every doPrinting call.
    */
   int myMarginSpace = DEFAULT_MARGIN_SPACE_DPI;
   
   /**
    * -1 matches no real page, so the first buffered print always renders.
    */
   protected int myPriorPageIndex = -1;
   
   /**
    * While this stays -1, doPrinting rejects every page index of 0 or more; subclasses must set it
    * before printing.
    */
   protected int myNumberOfPages = -1;
   
   // All Printables must respect this setting 
   int maxPictureWidth;
   int maxPictureHeight;

   // Every drawPage() should use this and restore it before returning.
   protected BasicStroke myStroke;
   protected BasicStroke myDashed;
   /**
    * Factor that getFont multiplies header and footer sizes by; printApage recomputes it from the
    * reference page size and the current page size.
    */
   protected float fontTheta;
   
   protected FontRenderContext myFontRenderContext;
   protected Graphics2D myBuffGraphics;
   private BufferedImage myBuffImage;

   private MediaFormat myPriorMediaFormat;
   // Everything prepared for Printable is based on this media format
   private MediaFormat myMediaFormat = new MediaFormat();

   // Pageable always goes through this...
   private PageFormat myPageablePageFormat;
   
   /**
    * Copies page count and formats onto another instance; the MediaFormat and PageFormat objects
    * are shared by reference, not cloned.
    */
   public void imprint( PrintableBase that ) {
      that.myNumberOfPages = myNumberOfPages;
      that.myMediaFormat = myMediaFormat;
      that.myPageablePageFormat = myPageablePageFormat;
   }
   
   public PrintableBase( PBO pbo ) {
      super();
      init( pbo);
   }
   
   /**
    * Builds a default PBO: the given header centered with page tokens replaced, DEFAULT_FOOTER
    * centered, fixed left and right footer texts, 10-point fonts, and null families so getFont
    * derives from the graphics' current font. It also shows rule lines and draws black text on
    * white.
    */
   public PrintableBase( final String header ) {
      super();      
      PBO pbo = new PBO() {
         public String getHeader           ( int page ) { return convert(header, page); }
         public String getHeaderLeft       ( int page ) { return ""; }
         public String getHeaderRight      ( int page ) { return ""; }
         public String getFooter           ( int page ) { return convert(DEFAULT_FOOTER, page); }
         public String getFooterLeft       ( int page ) { return "Printed by JIBS"; }
         public String getFooterRight      ( int page ) { return "www.viewer.example"; }
         public int getHeaderFontSize() { return 10; }
         public int getFooterFontSize() { return 10; }
         public String getHeaderFontFamily(){ return null; } 
         public String getFooterFontFamily(){ return null; }   
         public boolean showLines(){ return true; }         
         public Color getTextColor() { return Color.BLACK; }
         public Color getBackgroundColor() { return Color.WHITE; }
      };
      init( pbo);
   }
   
   private void init( PBO pbo ) {
      myPBO = pbo;
   }
   
   /**
    * Clears the cached page image so the next buffered print renders again.
    */
   public void flushBuffer() {
      myBuffImage = null;
   }
   
   public int getNumberOfPages() {
      return myNumberOfPages;
   }  
  
   public abstract PrintableBase makeCopy();
  
   /**
    * Every page index is served by this same object; doPrinting picks the page.
    */
   public Printable getPrintable( int pageIndex ) {
      return this;
   }

   public PageFormat getPageFormat( int pageIndex ) {
	   
	 // pageIndex is ignored: one PageFormat is built lazily from the media format, then cached
	 // until setPageFormat replaces it.
	 if ( myPageablePageFormat == null ) {
		 myPageablePageFormat = myMediaFormat.getPageFormat();
	 }
     return myPageablePageFormat;
   }
       
   // ====== implement Printable ======= 
    public int print( Graphics graphics, PageFormat pageFormat, int pageIndex ) throws PrinterException {
      if ( ! ( graphics instanceof Graphics2D ) ) throw new PrinterException( "Graphics2D required" );
      
      MediaFormat mf = new MediaFormat( pageFormat );
      
      // doPrinting returns false only when pageIndex is not below myNumberOfPages, which tells the
      // print system that no page exists.
      if ( doPrinting( (Graphics2D)graphics, mf, pageIndex, true ) ) {
         return Printable.PAGE_EXISTS;
      } else {
    	  return Printable.NO_SUCH_PAGE;
      }
    }
    
    //  ====  MediaPageable  ====
    public Doc getDoc( MediaFormat mediaFormat, int pageIndex ) throws IOException {
 	   // The converted format sets the image size here and the layout in doPrinting, so both use
 	   // the same dimensions.
 	   mediaFormat = mediaFormat.convertToPrintable();

       BufferedImage buff = null;
       int dpiWidth  = (int)mediaFormat.getDpiPageWidth();
       int dpiHeight = (int)mediaFormat.getDpiPageHeight();
       try {
          buff = new BufferedImage( dpiWidth, dpiHeight, BufferedImage.TYPE_INT_RGB );
       } catch ( Exception ex) {
          ex.printStackTrace();
          throw new IOException( ex.getMessage() );
       }
       
       Graphics2D g2 = buff.createGraphics();
       
       try {
          // Unbuffered: the page is drawn straight onto this image, and any failure, including a
          // missing page, is rethrown as IOException.
          if ( ! doPrinting( g2, mediaFormat, pageIndex, false ) ) throw new IOException( "Unable to print page "+pageIndex ) ;
       } catch ( Exception ex) {
          ex.printStackTrace();
          throw new IOException( ex.getMessage() );
       } finally {
          g2.dispose();
       }
       
       Iterator  iter  = ImageIO.getImageWritersByFormatName("jpeg");
       // next() throws NoSuchElementException if ImageIO has no JPEG writer.
       ImageWriter writer = (ImageWriter) iter.next();
       
       ImageWriteParam iwp = writer.getDefaultWriteParam();
       iwp.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
       // Quality 1.0 asks the writer for its highest-quality, least-compressed output.
       iwp.setCompressionQuality( QUALITY );

       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       ImageOutputStream ios = ImageIO.createImageOutputStream( baos );
       writer.setOutput( ios );
       IIOImage newImage = new IIOImage( buff, null, null );
       try {
          writer.write( null, newImage, iwp );
       } finally {
          // The writer and stream are released even if writing fails; the bytes stay in baos.
          writer.dispose();
          ios.close();
       }
       
       byte[] bytes = baos.toByteArray();
       return new SimpleDoc(bytes, DocFlavor.BYTE_ARRAY.JPEG, null);
    }

   
   private boolean doPrinting( Graphics2D g2, MediaFormat mediaFormat, int pageIndex, boolean buffer ) throws PrinterException {
      // Pages are numbered from 0, so with 5 pages indices 0–4 print and 5 returns false.
      if ( pageIndex >= myNumberOfPages ) return false;

      // Must come before scaleDPI, which reads the DPI from myMediaFormat.
      myMediaFormat = mediaFormat;
      myMarginSpace = scaleDPI( DEFAULT_MARGIN_SPACE_DPI );
      myStroke = new BasicStroke( scaleDPI( DEFAULT_STROKE ) );  
      myDashed= new BasicStroke( scaleDPI( DEFAULT_STROKE ), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
      
      if ( buffer ) {
         // Reuse the buffered page unless the page or media format changed
         if ( bufferingNeeded( pageIndex ) || myBuffImage == null ) {
            // ABGR keeps an alpha channel on the cached page; drawPage and the header and footer
            // draw into myBuffGraphics, not into g2.
            myBuffImage = new BufferedImage((int)mediaFormat.getDpiPageWidth(), (int)mediaFormat.getDpiPageHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            myBuffGraphics = myBuffImage.createGraphics();
            printApage(pageIndex);
         } 
         g2.drawImage(myBuffImage,null,0,0);   
      } else {
         myBuffGraphics = g2;
         printApage( pageIndex );
      }
      
      myPriorMediaFormat = mediaFormat;
      return true;
   }
   
   public void setPageFormat( PageFormat pf ) {
      myPageablePageFormat = pf;
      myMediaFormat = new MediaFormat( myPageablePageFormat );
   }
   
   /**
    * Only PAGE_INDEX and PAGE_COUNT are replaced. For example, "<#>/<##>" with pageIndex 2 and 7
    * pages becomes "3/7". "<#>" is not a substring of "<##>", so the order of the two replacements
    * does not matter.
    */
   public String convert( String text, int pageIndex ) {
	   text = text.replaceAll(PAGE_INDEX, Integer.toString( pageIndex+1 ) );
	   text = text.replaceAll(PAGE_COUNT, Integer.toString( myNumberOfPages ) );
	   
	   return text;
   }

   // ========== MEDIA =============
    // ==>>  handy for drawPage()
    protected MediaFormat getMediaFormat() {
        return myMediaFormat;
    }
    
    /**
     * Both overloads pass the 72 reference DPI and the current media DPI to PrintUtils.scaleDPI.
     */
    public int scaleDPI( int dpiOfNumber ) {
       return PrintUtils.scaleDPI( DEFAULT_DPI, myMediaFormat.getDPI(), dpiOfNumber );
    }
    
    protected float scaleDPI( float dpiOfNumber ) {
       return PrintUtils.scaleDPI( DEFAULT_DPI, myMediaFormat.getDPI(), dpiOfNumber );
    }

   // ======  must be overriden to draw a page of the media =======
   protected abstract void drawPage( int pageIndex ) throws PrinterException ;
    
   // ======== TEXT FOR HEADER AND FOOTER =========
   protected Font getFont( String fontFamily, int size, float theta ) {
     Font rtnMe = null;
     // Cast truncates: size 10 with theta 0.95 gives 9, not 10.
     int fontSize = (int)( size * theta );
     if ( fontFamily != null ) {
        rtnMe = new Font( fontFamily, Font.PLAIN, fontSize );
     } else {
        // With no family given, the size is applied to the current font of myBuffGraphics, so
        // myBuffGraphics must already be set.
        rtnMe = myBuffGraphics.getFont().deriveFont( (float)fontSize );
     }
     return rtnMe;
  }
    
    /**
     * Also records the current format as the prior one, so a second call with the same page and
     * format returns false.
     */
    private boolean bufferingNeeded( int pageIndex ) {
       boolean rtnMe = false;
       if ( myPriorPageIndex != pageIndex ) {
          rtnMe = true; 
       } else if ( myPriorMediaFormat == null ) {
          rtnMe = true;
       } else if ( ! myPriorMediaFormat.equals(myMediaFormat ) ) {
          rtnMe = true;
       }
       myPriorMediaFormat = myMediaFormat;
       return rtnMe;
    }
    
   private void printApage( int pageIndex ) throws PrinterException {
      myPriorPageIndex = pageIndex;
      
      fontTheta = ImageChangeUtil.calcTheta( DEFAULT_WIDTH_DPI, DEFAULT_HEIGHT_DPI, myMediaFormat.getDpiPageWidth(), myMediaFormat.getDpiPageHeight() );
      
      myLeftMargin = myMediaFormat.getDpiPrintableX();
      myRightMargin = myLeftMargin + myMediaFormat.getDpiPrintableWidth();
      centerX = myLeftMargin + myMediaFormat.getDpiPrintableWidth()/2.0;

      myTopMargin = myMediaFormat.getDpiPrintableY();
      myBottomMargin = myTopMargin + myMediaFormat.getDpiPrintableHeight();
      centerY = myTopMargin + myMediaFormat.getDpiPrintableHeight()/2.0;
      
      myFontRenderContext = myBuffGraphics.getFontRenderContext();

      myBuffGraphics.setPaint(myPBO.getBackgroundColor());
      // Fills the whole page, not only the printable area, so a reused buffer leaves nothing from
      // the previous page.
      myBuffGraphics.fillRect( 0,0, (int)myMediaFormat.getDpiPageWidth(), (int)myMediaFormat.getDpiPageHeight());
      myBuffGraphics.setPaint(myPBO.getTextColor());

      myBuffGraphics.setStroke( myStroke );
      
      // header and footer set myTopPictureMargin and myBottomPictureMargin which are then used for image space.
      drawHeader( pageIndex );
      drawFooter( pageIndex );
      
      // Valid only after both bands are drawn. For example, a top picture margin of 52 and a
      // bottom one of 741 leave 689.
      maxPictureHeight = (int)(myBottomPictureMargin - myTopPictureMargin);
      maxPictureWidth = (int) myMediaFormat.getDpiPrintableWidth();
      
      drawPage( pageIndex );
   }   

// ===================  t for top ========================
  private void drawHeader( int pageIndex ) {
     String printString;
     double textWidth;

     TextLayout text;
     
     Font headerFont = getFont( myPBO.getHeaderFontFamily(), myPBO.getHeaderFontSize(), fontTheta );
     // "Pgy" has tall capitals and descenders, so its ascent plus descent gives the full line
     // height whatever the actual text is.
     text = new TextLayout( "Pgy", headerFont, myFontRenderContext );
     float headerHeight = text.getAscent() + text.getDescent();
        
     double bottomOfText = myTopMargin + headerHeight;
     if ( myPBO.showLines() ) {
        myBuffGraphics.draw(new Line2D.Double( myLeftMargin, bottomOfText, myRightMargin, bottomOfText ) );
     }
     
     // For example, top margin 36, ascent 8 and descent 2 put the rule at 46 and the picture area
     // at 52 with a margin space of 6.
     myTopPictureMargin = bottomOfText + myMarginSpace;
     
     // The baseline sits one ascent below the top margin.
     int textY = (int)(myTopMargin + text.getAscent()  );
     printString = myPBO.getHeaderLeft( pageIndex );
      if ( printString != null && printString.trim().length() > 0 ) {
         text = new TextLayout( printString, headerFont, myFontRenderContext );
         text.draw( myBuffGraphics, (int)myLeftMargin, textY );
     }

     // Null becomes "". The two appended spaces are measured with the text, so the right header
     // stops short of the right margin, and an empty value still trims to nothing and is skipped.
     printString = new StringBuffer().append(Objects.toString(myPBO.getHeaderRight( pageIndex ), "")).append("  ").toString();
     if ( printString.trim().length() > 0 ) {
        text = new TextLayout( printString, headerFont, myFontRenderContext );
        textWidth = text.getBounds().getWidth();
        text.draw( myBuffGraphics, (int)(myRightMargin - textWidth), textY  );
     }

     printString = myPBO.getHeader(pageIndex);
     if ( printString != null && printString.trim().length() > 0 ) {
        text = new TextLayout( printString, headerFont, myFontRenderContext );
        textWidth = (float)text.getBounds().getWidth();
        // Centered in the printable width. For example, X 36, width 540 and text 100 give 36 + 220
        // = 256.
        int textX = (int)(myMediaFormat.getDpiPrintableX() + (myMediaFormat.getDpiPrintableWidth() - textWidth )/2);
        text.draw( myBuffGraphics, textX, textY );
     }
  }

  // ===================  b for bottom ========================
  private void drawFooter( int pageIndex ) {
     String printString;
     double textWidth;

     TextLayout text;
     
     Font footerFont = getFont( myPBO.getFooterFontFamily(), myPBO.getFooterFontSize(), fontTheta );
     text = new TextLayout( "Pgy", footerFont, myFontRenderContext );
     float footerHeight = text.getAscent() + text.getDescent();
        
     // Mirror of the header: the rule sits one line height above the bottom margin.
     double topOfText = myBottomMargin - footerHeight;
     if ( myPBO.showLines() ) {
        myBuffGraphics.draw( new Line2D.Double( myLeftMargin, topOfText, myRightMargin, topOfText ) );
     }
     
     // For example, bottom margin 756 and line height 10 put the rule at 746 and the picture limit
     // at 746 - 6 + 1 = 741.
     myBottomPictureMargin = topOfText - myMarginSpace + 1;
     
      // The baseline is one descent above the bottom margin, so descenders end exactly at the
      // margin.
      int textY = (int)(myBottomMargin - text.getDescent() );
      printString = myPBO.getFooterLeft( pageIndex );
      if ( printString != null && printString.trim().length() > 0 ) {
         text = new TextLayout( printString, footerFont, myFontRenderContext );
         text.draw(myBuffGraphics, (int)myLeftMargin, textY);
      }
     
      printString = myPBO.getFooterRight( pageIndex );
      if ( printString != null && printString.trim().length() > 0 ) { 
         text = new TextLayout( printString, footerFont, myFontRenderContext );
         textWidth = text.getBounds().getWidth();
         // Unlike the header, no padding is added, so the right footer ends at the right margin.
         text.draw( myBuffGraphics, (int)(myRightMargin - textWidth), textY );
      }
      
      printString = myPBO.getFooter( pageIndex );
      if ( printString != null && printString.trim().length() > 0 ) {
         text = new TextLayout( printString, footerFont, myFontRenderContext );
         textWidth = (float)text.getBounds().getWidth();
         int textX = (int)(myMediaFormat.getDpiPrintableX() + (myMediaFormat.getDpiPrintableWidth() - textWidth )/2);
         text.draw( myBuffGraphics, textX, textY );
      }
   }

}
