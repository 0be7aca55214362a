package xtc.sam.clib.util;

import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Fetches metrics of the running JVM through the platform MXBeans.
 */
public class MetricsHelper {

  public long fetchHeapMemoryUsed() {
    return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
  }

  public long fetchNonHeapMemoryUsed() {
    return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed();
  }

  public long fetchSystemNanoTime() {
    return System.nanoTime();
  }

  public long fetchProcessorCnt() {
    return Runtime.getRuntime().availableProcessors();
  }

  /** cpu time of the process in nanoseconds */
  public long fetchProcessCpuTime() {
    // The cast needs the com.sun.management extension of the bean; a JVM without it throws
    // ClassCastException here.
    return ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
        .getProcessCpuTime();
  }

  public long fetchDeviceReadCnt() {
    // syscr and syscw count read and write system calls, not bytes.
    return fetchProcIo("syscr");
  }

  public long fetchDeviceWriteCnt() {
    return fetchProcIo("syscw");
  }

  public long fetchGarbageCollectorMSCnt() {
    return fetchGc("MarkSweep", true);
  }

  public long fetchGarbageCollectorMSTime() {
    return fetchGc("MarkSweep", false);
  }

  public long fetchGarbageCollectorSCCnt() {
    return fetchGc("Scavenge", true);
  }

  public long fetchGarbageCollectorSCTime() {
    return fetchGc("Scavenge", false);
  }

  /** a counter of /proc/self/io (Linux), -1 where it can't be read */
  private long fetchProcIo(String key) {
    try {
      for (String line : Files.readAllLines(Paths.get("/proc/self/io"))) {
        if (line.startsWith(key + ":")) {
          // Skips "key:" and trims the padding, so a line such as "syscw: 42" gives 42.
          return Long.parseLong(line.substring(key.length() + 1).trim());
        }
      }
    } catch (IOException e) {
      // not on Linux
    }
    // Also -1 when the file is readable but has no such key.
    return -1;
  }

  /** collection count or time (ms) summed over the collectors whose name contains the given part */
  private long fetchGc(String namePart, boolean cnt) {
    long total = 0;
    for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
      // Matched by substring, so the parallel collector's "PS MarkSweep" and "PS Scavenge" count;
      // under collectors with other names the totals stay 0.
      if (gc.getName().contains(namePart)) {
        total += cnt ? gc.getCollectionCount() : gc.getCollectionTime();
      }
    }
    return total;
  }
}
