package org.belnobex.lib.print;

import java.awt.Color;

/**
 * What a printed page shows around its picture: headers and footers by page, their fonts, the
 * lines under and over them, and the colours.
 */
public interface PBO {

	String getHeader(int page);

	String getHeaderLeft(int page);

	String getHeaderRight(int page);

	String getFooter(int page);

	String getFooterLeft(int page);

	String getFooterRight(int page);

	int getHeaderFontSize();

	int getFooterFontSize();

	/** Null for the font of the graphics drawn on. */
	String getHeaderFontFamily();

	/** Null for the font of the graphics drawn on. */
	String getFooterFontFamily();

	boolean showLines();

	Color getTextColor();

	Color getBackgroundColor();
}
