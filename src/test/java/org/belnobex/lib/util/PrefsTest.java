/*
 * Checks Prefs' newest-first lists in a preferences node of their own, cleared first so earlier
 * runs leave nothing behind.
 */
package org.belnobex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class PrefsTest {

	@Test
	void listKeepsNewestFirstEachItemOnceAndAtMostTheBound() throws Exception {
		Preferences prefs = Preferences.userRoot().node("/org/belnobex/test/PrefsTest");
		prefs.clear();
		// A key that was never stored gives an empty list.
		assertEquals(List.of(), Prefs.getListFromPrefs("missing", prefs));

		for (String item : new String[] { "a", "b", "c" }) {
			Prefs.addItemToTopOfListUniquely("list", item, 3, prefs);
		}
		// Each add goes to the front: a, b, c become c, b, a.
		assertEquals(List.of("c", "b", "a"), Prefs.getListFromPrefs("list", prefs));
		// Adding b again moves it to the front without a second copy.
		Prefs.addItemToTopOfListUniquely("list", "b", 3, prefs);
		assertEquals(List.of("b", "c", "a"), Prefs.getListFromPrefs("list", prefs));
		// With a bound of 3, adding d drops a, the last item.
		Prefs.addItemToTopOfListUniquely("list", "d", 3, prefs);
		assertEquals(List.of("d", "b", "c"), Prefs.getListFromPrefs("list", prefs));
		// A bound of 0 leaves the list empty.
		Prefs.addItemToTopOfListUniquely("list", "e", 0, prefs);
		assertEquals(List.of(), Prefs.getListFromPrefs("list", prefs));

		// Bytes that hold a string, not a list, give an empty list.
		prefs.putByteArray("other", Misc.toByteArray("not a list"));
		assertEquals(List.of(), Prefs.getListFromPrefs("other", prefs));
	}
}
