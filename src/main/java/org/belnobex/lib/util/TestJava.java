/*
 * Prints whether two different strings share a hash code and whether they are equal.
 */
package org.belnobex.lib.util;

public class TestJava {
	public static void main(String[] args) {
		String s1 = "ABCDEa123abc";
		String s2 = "ABCDFB123abc";
		// Hash codes are s[0]*31^11 + ... + s[11]; changing E to F adds 31^7, and changing 'a'
		// (97) to 'B' (66) subtracts 31*31^6, which is also 31^7, so h1 equals h2 while equals is
		// false.
		int h1 = s1.hashCode();
		int h2 = s2.hashCode();
		System.out.println(h1 +  " " + h2);
		if ( h1 == h2 ) {
			System.out.println("hashCode SAME");
		} else {
			System.out.println("hashCode NOT same");
		}
		if ( s1.equals( s2 )) {
			System.out.println("string EQUALS");
		} else {
			System.out.println("string NOT equals");
		}
	}
}
