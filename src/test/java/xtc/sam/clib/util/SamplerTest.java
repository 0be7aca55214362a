/*
 * Runs a Sampler over MetricsHelper for about 300 ms and checks that its output has one heap line
 * and one non-heap line with a positive count. Also checks that Tuple keeps count, sum, min, max
 * and average correctly, and that reset clears them.
 */
package xtc.sam.clib.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class SamplerTest {

  @Test
  public void samplesHeapAndNonHeapMemory() throws Exception {
    Locale.setDefault(Locale.US);
    // Sampling starts with construction: the test only sleeps, then stops the sampler.
    Sampler sampler = new Sampler(new MetricsHelper());
    Thread.sleep(300);
    sampler.stop();
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      sampler.output();
    } finally {
      System.setOut(out);
    }
    String[] lines = buf.toString().split("\n");
    assertEquals(2, lines.length);
    // The count must be at least 1 and the heap maximum positive, so at least one real sample was
    // taken.
    assertTrue(lines[0].matches("Heap Memory Used \\(byte\\) +avg=.* cnt=[1-9]\\d* max=[1-9][\\d,]* min=.*"));
    assertTrue(lines[1].matches("Non Heap Memory Used \\(byte\\) +avg=.* cnt=[1-9]\\d* .*"));
  }

  @Test
  public void tupleKeepsStatistics() {
    Tuple tuple = new Tuple("t");
    tuple.update(4);
    tuple.update(-2);
    tuple.update(10);
    assertEquals(3, tuple.getCnt());
    assertEquals(12, tuple.getSum());
    assertEquals(-2, tuple.getMin());
    assertEquals(10, tuple.getMax());
    // The average is the sum over the count: 12 / 3 = 4.0.
    assertEquals(4.0, tuple.getAvg(), 0);
    tuple.reset();
    tuple.update(7);
    assertEquals(1, tuple.getCnt());
    assertEquals(7, tuple.getSum());
    // After reset, min and max come from the new value 7 only, not the earlier -2 and 10.
    assertEquals(7, tuple.getMin());
    assertEquals(7, tuple.getMax());
    assertEquals(7.0, tuple.getAvg(), 0);
  }
}
