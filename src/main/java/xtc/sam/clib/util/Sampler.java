/*
 * Samples heap and non-heap memory use from a MetricsHelper on a background timer and keeps
 * running statistics for each in its own Tuple. Sampling starts in the constructor at 100 ms
 * intervals. output prints the current statistics, and stop cancels the timer.
 */
package xtc.sam.clib.util;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * Sampling with a timer, average, min, max, sum, cnt, 
 * 
 *
 */
public class Sampler {
  private MetricsHelper helper;

  private Timer updateTimer;
  
  // metrics
  private Tuple heapMemoryUsed;
  private Tuple nonHeapMemoryUsed;

  public Sampler(MetricsHelper helper) {
    this.helper = helper;
    heapMemoryUsed = new Tuple("Heap Memory Used (byte)");
    nonHeapMemoryUsed = new Tuple("Non Heap Memory Used (byte)");
    start(100);
  }
  
  public void start(int updateInterval) {
    TimerTask timerTask = new TimerTask() {
      public void run() {
        heapMemoryUsed.update(helper.fetchHeapMemoryUsed());
        nonHeapMemoryUsed.update(helper.fetchNonHeapMemoryUsed());
      }      
    };

    // Timer(String) creates a non-daemon thread, so the JVM stays alive until stop cancels it.
    updateTimer = new Timer("XtcSnapshotMaker");
    // The first run is immediate, then repeats every updateInterval milliseconds.
    updateTimer.schedule(timerTask, 0, updateInterval);
  }
  
  public void output() {
    System.out.println(heapMemoryUsed.toString());
    System.out.println(nonHeapMemoryUsed.toString());        
  }
 
  public void stop() {
    updateTimer.cancel();
  }
}
