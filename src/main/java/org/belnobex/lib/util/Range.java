/*
 * Holds a start and stop pair returned unchanged by getFirst and getLast; nothing checks their
 * order.
 */
package org.belnobex.lib.util;

/*
 * Represents the range that we will process
 */

public class Range {
  private int myStart;
  private int myStop;

  public Range(int start, int stop) {
    myStart = start;
    myStop  = stop;
  }

  public int getFirst() {
    return myStart;
  }

  public int getLast() {
    return myStop;
  }

  public String toString() {
    return "Range start: " + myStart + " stop: " + myStop;
  }
}
