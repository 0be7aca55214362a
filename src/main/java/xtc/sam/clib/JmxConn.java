/*
 * Wraps one remote JMX connection, opened in the constructor from a host and port and kept in a
 * single field that every other method uses. findMBeanNames turns a pattern string into a sorted
 * set of MBean names. callMethod walks those names, reads each MBean's operations, invokes each
 * matching operation that takes no parameters and prints the MBean name and result through
 * Util.formatKeyValue. Failures are rethrown as IllegalStateException, except in getAttribute,
 * which passes its checked exceptions to the caller.
 */
package xtc.sam.clib;

import java.util.Collection;
import java.util.TreeSet;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import xtc.sam.clib.util.Util;

/**
 * A connection to the JMX RMI service of a JVM.
 */
public class JmxConn {

  private MBeanServerConnection conn;

  public JmxConn(String host, int port) {
    try {
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
      conn = JMXConnectorFactory.connect(url).getMBeanServerConnection();
    } catch (Exception e) {
      // The message names host:port so a caller can see which address failed; SamCCTest checks
      // that the message contains it.
      throw new IllegalStateException("cannot connect to the jmx rmi service at " + host + ":" + port, e);
    }
  }

  /** names of the MBeans that match the pattern (all for null), sorted */
  public Collection<ObjectName> findMBeanNames(String strPattern) {
    try {
      // A null pattern is passed on as null, which queryNames treats as matching every MBean; a
      // malformed pattern fails here and is wrapped below.
      ObjectName pattern = strPattern == null ? null : new ObjectName(strPattern);
      // The TreeSet orders names by ObjectName.compareTo and drops duplicates.
      return new TreeSet<ObjectName>(conn.queryNames(pattern, null));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public MBeanInfo getMBeanInfo(ObjectName objectName) {
    try {
      return conn.getMBeanInfo(objectName);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public Object getAttribute(ObjectName objectName, String attrName) throws Exception {
    return conn.getAttribute(objectName, attrName);
  }

  /** call a method without parameters on each matching MBean that has it and print its result */
  public void callMethod(String strPattern, String methodName) {
    for (ObjectName objectName : findMBeanNames(strPattern)) {
      for (MBeanOperationInfo op : getMBeanInfo(objectName).getOperations()) {
        // Only the zero-parameter form of an overloaded operation is invoked, and an MBean without
        // such an operation prints nothing.
        if (op.getName().equals(methodName) && op.getSignature().length == 0) {
          try {
            // Null params and signature invoke the operation with no arguments.
            Object result = conn.invoke(objectName, methodName, null, null);
            System.out.println(Util.formatKeyValue(objectName.toString(), String.valueOf(result)));
          } catch (Exception e) {
            // The first failing invocation ends the whole walk, and no MBean after it is called.
            throw new IllegalStateException(e);
          }
        }
      }
    }
  }
}
