/*
 * Takes SysState snapshots before and after writing 200 bytes and forcing a GC. Checks that the
 * write-syscall count rises by at least 200 and that the MarkSweep count rises. Also checks that
 * CPU usage between the snapshots lies in [0, 1] and that the processor count matches the
 * runtime's.
 */
package xtc.sam.clib.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Needs the surefire JVM under -XX:+UseParallelGC (see pom.xml). */
public class SysStateTest {

  @Test
  public void snapshotsAroundWritesAndGc() throws Exception {
    MetricsHelper helper = new MetricsHelper();
    File file = File.createTempFile("sysstate", ".tmp");
    file.deleteOnExit();
    SysState before = new SysState(helper);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Each write on an unbuffered FileOutputStream is a separate system call, so syscw rises by
      // at least 200.
      for (int i = 0; i < 200; i++) {
        out.write(i);
      }
    }
    System.gc();
    SysState after = new SysState(helper);
    assertTrue(after.getDeviceWriteCnt() >= before.getDeviceWriteCnt() + 200);
    assertTrue(after.getGcMsCnt() > before.getGcMsCnt());
    double usage = SysState.getCpuUsage(before, after);
    // A 0.01 margin on each side allows for rounding at 0 and 1.
    assertTrue(usage > -0.01 && usage < 1.01);
    assertEquals(Runtime.getRuntime().availableProcessors(), after.getProcessorCnt());
  }
}
