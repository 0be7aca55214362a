/*
 * Runs SamCC.main end to end against a JMX connector server in this JVM. The server exports the
 * platform MBean server and a test Counter MBean over RMI on a free port. run adds that port to
 * each command line and returns what main printed. The tests cover sorted listing, detail output,
 * calling an operation and the error when nothing answers.
 */
package xtc.sam.cc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SamCC's commands against a JMX connector server in this JVM. */
public class SamCCTest {

  /**
   * Standard MBean naming: the interface is the class name plus "MBean", so registering a Counter
   * exposes ping as an operation.
   */
  public interface CounterMBean {
    String ping();
  }

  public static class Counter implements CounterMBean {
    /**
     * Counts invocations so a test can confirm that an invoke reached this instance.
     */
    int calls;

    public String ping() {
      calls++;
      return "pong";
    }
  }

  private static int port;
  private static JMXConnectorServer server;
  /**
   * One static instance is registered once and inspected by the tests afterwards.
   */
  private static Counter counter = new Counter();

  @BeforeClass
  public static void startServer() throws Exception {
    port = freePort();
    // The registry listens on the same port as the service URL, so the connector server can bind
    // its jmxrmi stub there.
    LocateRegistry.createRegistry(port);
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
    server = JMXConnectorServerFactory.newJMXConnectorServer(url, null, ManagementFactory.getPlatformMBeanServer());
    server.start();
    // The connector server and this registration share the platform MBean server, so remote
    // clients see test:type=Counter.
    ManagementFactory.getPlatformMBeanServer().registerMBean(counter, new ObjectName("test:type=Counter"));
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  /**
   * Binding to port 0 makes the system pick a free port, which is released when the socket closes.
   */
  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private static String run(String... args) {
    List<String> all = new ArrayList<String>(Arrays.asList(args));
    // The port goes after the caller's arguments.
    all.addAll(Arrays.asList("-port", String.valueOf(port)));
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush makes everything main prints reach the buffer, and the finally block restores
    // System.out even when main throws.
    System.setOut(new PrintStream(buf, true));
    try {
      SamCC.main(all.toArray(new String[0]));
    } finally {
      System.setOut(out);
    }
    return buf.toString();
  }

  @Test
  public void listsMatchingMBeansSorted() throws Exception {
    String[] lines = run("-s", "java.lang:*").split("\n");
    assertTrue(Arrays.asList(lines).contains("java.lang:type=Memory"));
    for (int i = 0; i < lines.length; i++) {
      ObjectName name = new ObjectName(lines[i]);
      assertEquals("java.lang", name.getDomain());
      // Each name must compare strictly greater than the one before, which proves the output is
      // sorted and has no duplicates.
      assertTrue(i == 0 || name.compareTo(new ObjectName(lines[i - 1])) > 0);
    }
  }

  @Test
  public void printsDetails() {
    String out = run("-p", "-s", "java.lang:type=Memory");
    assertTrue(out.startsWith("java.lang:type=Memory\nAttributes\n"));
    // (?s) lets .* span newlines; max allows a minus sign because a heap maximum can be undefined
    // (-1).
    assertTrue(out.matches("(?s).*\n  HeapMemoryUsage +committed=[\\d,]+ init=[\\d,]+ max=[-\\d,]+ used=[\\d,]+ \n.*"));
    assertTrue(out.matches("(?s).*\nOperations\n  gc +\nNotifications\n  javax.management.Notification +\\[java.management.memory.threshold.exceeded, .*"));
  }

  @Test
  public void callsMethodWithoutParameters() {
    // Expected output: the name padded to 40 columns, a space, the result and the platform line
    // separator.
    assertEquals(String.format("%-40s %s%n", "test:type=Counter", "pong"), run("-c", "ping", "-s", "test:*"));
    // Only this test calls ping, so the count must be exactly 1.
    assertEquals(1, counter.calls);
    // No MBean has an operation of this name, so nothing is printed.
    assertEquals("", run("-c", "nosuchmethod"));
  }

  @Test
  public void failsNamingHostAndPortWhenNothingAnswers() throws Exception {
    // The port is freed before use, so no registry listens there.
    int closed = freePort();
    try {
      SamCC.main(new String[] {"-port", String.valueOf(closed)});
      fail();
    } catch (IllegalStateException e) {
      // The test expects the default host to be localhost.
      assertTrue(e.getMessage().contains("localhost:" + closed));
    }
  }
}
