package org.belnobex.lib.print;

import java.io.IOException;

import javax.print.Doc;

/**
 * Pages that can be had as documents, one a page, for a print service or a file.
 */
public interface MediaPageable {

	/**
	 * The page drawn on the media, as a JPEG document.
	 */
	Doc getDoc(MediaFormat mediaFormat, int pageIndex) throws IOException;
}
