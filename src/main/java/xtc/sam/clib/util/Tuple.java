/*
 * Accumulates running statistics of long samples, written by the Sampler's timer thread and read
 * by others through volatile fields.
 */
package xtc.sam.clib.util;

/**
 * A data structure that stores the sum of samples, count 
 * of samples, min, max and average value.
 * 
 */
public class Tuple {
  private volatile long cnt = 0;
  private volatile long sum = 0;
  /**
   * These start at the opposite extremes so the first update sets both min and max to its value.
   * Before any update they print as these extremes.
   */
  private volatile long min = Long.MAX_VALUE;
  private volatile long max = Long.MIN_VALUE;
  private volatile double avg = 0.0;
  private String name;

  public Tuple(String name) {
    this.name = name;
  }

  public void update(long value) {
    cnt++;
    sum = sum + value;
    min = value < min ? value : min;
    max = value > max ? value : max;
    // avg is recomputed from the full sum on each update; for example, updates 10 and 20 give sum
    // 30, cnt 2 and avg 15.0.
    avg = cnt == 0 ? -1: ((double) sum) / cnt;
  }

  public long getCnt() {
    return cnt;
  }

  public long getSum() {
    return sum;
  }

  public long getMin() {
    return min;
  }

  public long getMax() {
    return max;
  }
  
  public double getAvg() {
    return avg;
  }

  public void reset() {
    cnt = 0;
    sum = 0;
    min = Long.MAX_VALUE;
    max = Long.MIN_VALUE;
    avg = 0;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("avg=" + String.format("%,.4f", avg) + " ");    
    sb.append("cnt=" + String.format("%,d", cnt) + " ");    
    sb.append("max=" + String.format("%,d", max) + " ");    
    sb.append("min=" + String.format("%,d", min) + " ");    
    sb.append("sum=" + String.format("%,d", sum) + " ");    
    // Numbers use grouping separators, and the name is padded to the shared 40-column key width.
    return Util.formatKeyValue(name, sb.toString());
  }
}
