/*
 * Checks PrintableBase through Pages, a subclass with a set page count: convert replaces markers
 * with page numbers, print draws only pages inside the count, and getDoc yields JPEG bytes of a
 * page. Pages records each drawPage call with the picture bounds it was given and fills a 10 by 10
 * black square around the centre, so the drawing can be found in the output.
 */
package org.belnobex.lib.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PrintableBaseTest {

	static class Pages extends PrintableBase {
		List<String> drawn = new ArrayList<String>();

		Pages(int count) {
			super("Header <#>");
			myNumberOfPages = count;
		}

		public PrintableBase makeCopy() {
			return new Pages(myNumberOfPages);
		}

		protected void drawPage(int pageIndex) {
			drawn.add(pageIndex + ":" + maxPictureWidth + "x" + maxPictureHeight);
			myBuffGraphics.setColor(Color.BLACK);
			myBuffGraphics.fillRect((int) centerX - 5, (int) centerY - 5, 10, 10);
		}
	}

	/**
	 * Reports whether any pixel in rows fromY up to toY has a red channel below 100.
	 */
	static boolean dark(BufferedImage image, int fromY, int toY) {
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (new Color(image.getRGB(x, y)).getRed() < 100) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void pagesArePrintedUpToTheCountWithTheirMarkersConverted() throws Exception {
		Pages pages = new Pages(3);
		// Page indexes start at 0: index 1 gives "2 of 3" in the default footer, and "<#>" with
		// index 2 gives 3.
		assertEquals("2 of 3", pages.convert(PrintableBase.DEFAULT_FOOTER, 1));
		assertEquals("Header 3", pages.convert("Header <#>", 2));

		PageFormat format = new MediaFormat().getPageFormat();
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, pages.print(page.createGraphics(), format, 2));
		// Index 3 lies past the count of 3, so nothing is drawn and only the page-2 call is
		// recorded.
		assertEquals(Printable.NO_SUCH_PAGE, pages.print(page.createGraphics(), format, 3));
		assertEquals(1, pages.drawn.size());
		assertTrue(pages.drawn.get(0).startsWith("2:540x"));
		// (306, 396) is the centre of this 612 by 792 image, where Pages put its square.
		assertEquals(Color.BLACK.getRGB(), page.getRGB(306, 396));
		assertTrue(dark(page, 36, 56), "header");
		assertTrue(dark(page, 740, 756), "footer");
		// The corner stays white, so the page is white outside what was drawn.
		assertEquals(Color.WHITE.getRGB(), page.getRGB(2, 2));

		// Page 0 as JPEG bytes decodes to the full 792-point height.
		byte[] jpeg = (byte[]) pages.getDoc(new MediaFormat(), 0).getPrintData();
		assertEquals(792, ImageIO.read(new ByteArrayInputStream(jpeg)).getHeight());
	}
}
