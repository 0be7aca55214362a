/*
 * Snapshot of process metrics read once from a MetricsHelper at construction: clock, processor
 * count, process CPU time, device read and write counts, and two garbage collectors' counts and
 * times. Comparing two snapshots taken apart, as getCpuUsage does, turns these cumulative counters
 * into rates.
 */
package xtc.sam.clib.util;

public class SysState {
  private long systemNanoTime;
  private long processorCnt; 
  private long processCpuTime; 
  private long deviceReadCnt; 
  private long deviceWriteCnt; 
  
  private long gcMsCnt;
  private long gcMsTime;
  private long gcScCnt;
  private long gcScTime;

  public SysState(MetricsHelper helper) {
    systemNanoTime  = helper.fetchSystemNanoTime();
    processorCnt    = helper.fetchProcessorCnt();
    processCpuTime  = helper.fetchProcessCpuTime();
    deviceReadCnt   = helper.fetchDeviceReadCnt();
    deviceWriteCnt  = helper.fetchDeviceWriteCnt();
    
    gcMsCnt = helper.fetchGarbageCollectorMSCnt();
    gcMsTime = helper.fetchGarbageCollectorMSTime();
    gcScCnt = helper.fetchGarbageCollectorSCCnt();
    gcScTime = helper.fetchGarbageCollectorSCTime();    
  }
  
  public long getSystemNanoTime() {
    return systemNanoTime;
  }

  public long getProcessorCnt() {
    return processorCnt;
  }

  public long getProcessCpuTime() {
    return processCpuTime;
  }
  
  public long getDeviceReadCnt() {
    return deviceReadCnt;
  }
  
  public long getDeviceWriteCnt() {
    return deviceWriteCnt;
  }

  /** 
   * utilization in [0, 1] range
   */
  public static double getCpuUsage(SysState oldState, SysState newState) {
    // CPU time used is divided by the capacity of all processors over the interval. If CPU time
    // grew by 2,000, there are 4 processors and the clock grew by 1,000, usage is 2000 / (4 *
    // 1000) = 0.5. Both times must share a unit, and the cast to double keeps the division
    // fractional.
    return (newState.processCpuTime - oldState.processCpuTime) / 
      ((double) newState.processorCnt * (newState.systemNanoTime - oldState.systemNanoTime));
  }

  public long getGcMsCnt() {
    return gcMsCnt;
  }

  public long getGcMsTime() {
    return gcMsTime;
  }

  public long getGcScCnt() {
    return gcScCnt;
  }

  public long getGcScTime() {
    return gcScTime;
  }
  
  
  
}
