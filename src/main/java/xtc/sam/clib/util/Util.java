/*
 * Formats one row of a two-column text table, with the key left-aligned and padded to 40
 * characters, followed by the value. Longer keys are not cut and push the value right.
 */
package xtc.sam.clib.util;

import java.util.Date;

public class Util {
  
  // helper functions to format output tables
  
  public static String formatKeyValue(String key, long value) {
    // The numeric overloads add grouping separators, and the double overload also fixes four
    // decimals.
    return String.format("%-40s %,d", key, value);
  }
    
  public static String formatKeyValue(String key, double value) {
    return String.format("%-40s %,.4f", key, value);        
  }
  
  public static String formatKeyValue(String key, Date value) {
    return String.format("%-40s %s", key, value);
  }
  
  public static String formatKeyValue(String key, String value) {
    return String.format("%-40s %s", key, value);
  }
}
