/*
 * Keeps a most-recent-first list of strings in a Preferences node as one byte array, converted
 * with Misc. Reading yields an empty list on a missing key, a non-list value or any exception.
 * Adding moves the item to the front, trims the list and writes it back.
 */
package org.belnobex.lib.util;

import java.util.ArrayList;
import java.util.prefs.Preferences;

public class Prefs {


  public static ArrayList<String> getListFromPrefs( String listKey,
																						Preferences prefs) {
		ArrayList<String> theList = new ArrayList<String>(100);

		try {
			byte[] byteArray = prefs.getByteArray( listKey, null );

			if ( byteArray == null ) {
				return theList;
			}
			Object o = Misc.toObject( byteArray );
			if (o == null || !(o instanceof ArrayList) ) {
			  return theList;
			}
			ArrayList<?> untypedList = (ArrayList<?>)o;
	  	for( int x = 0; x < untypedList.size(); x++ ) {
				// A non-String element throws ClassCastException, which is caught, so the elements
				// read before it are returned.
				theList.add( (String)untypedList.get(x) );
			}
		} catch ( Exception ex ) {
		 	ex.printStackTrace();
		}

	 return theList;
	}

	  // Put item at front and make  it unique
  public static void addItemToTopOfListUniquely( String      listKey,
																								 String      item,
														 										 int maxListSize,
																								 Preferences prefs ) {

	 // Example: with [a, b, c] and a maximum of 3, adding b gives [b, a, c], and adding d gives
	 // [d, b, a, c] trimmed to [d, b, a]; a maximum of 0 stores an empty list.
	 ArrayList<String> theList = getListFromPrefs( listKey, prefs );

	 int index = theList.indexOf(item);
	 if ( index > -1 ) {
	   theList.remove(index);
	 }
	 theList.add( 0, item );
	 while ( theList.size() > maxListSize ) {
	 	theList.remove( theList.size() - 1 );  // kick off the end
	 }

	 // Store the list back in the preferences
	 try {
		 byte[] bytes = Misc.toByteArray( theList );
		 prefs.putByteArray( listKey, bytes );
		 prefs.flush();
	 } catch ( Exception ex ) {
			ex.printStackTrace();
	 }
 }
}
