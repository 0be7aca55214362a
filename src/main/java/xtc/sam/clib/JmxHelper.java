/*
 * Renders MBeans from a JmxConn as text: listMBeans prints every name the pattern matches and, in
 * detail mode, a summary built by getMBeanAsStr. The summary has three sections, attributes,
 * operations and notifications, with one line per item. Each line comes from Util.formatKeyValue
 * with a two-space indented key. Attribute values are read live from the connection one at a time,
 * while operations and notifications come only from the MBeanInfo.
 */
package xtc.sam.clib;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import xtc.sam.clib.util.Util;

/**
 * General operations on MBeans.
 */
public class JmxHelper {

  /**
   * Prefixed to every item key so that entries sit visibly under their section headers.
   */
  private static final String INDENT = "  ";

  private JmxConn jmxConn;
  
  public JmxHelper(JmxConn jmxConn) {
    this.jmxConn = jmxConn;
  }
  
  public void listMBeans(String strPattern, boolean detail) {
    Collection<ObjectName> objectNames = jmxConn.findMBeanNames(strPattern);
    for (ObjectName objectName : objectNames) {
      System.out.println(objectName.toString());
      if (detail) {
        System.out.println(getMBeanAsStr(objectName));
      }
    }
  }
  
  /** get a summary from an MBean */
  public String getMBeanAsStr(ObjectName objectName) {
    StringBuffer sb = new StringBuffer();
    // A single MBeanInfo fetch serves all three sections, but each attribute value still needs its
    // own call.
    MBeanInfo mbeanInfo = jmxConn.getMBeanInfo(objectName);
    sb.append("Attributes\n");
    sb.append(getAttrsAsStr(objectName, mbeanInfo));
    sb.append("Operations\n");
    sb.append(getOpsAsStr(mbeanInfo));
    sb.append("Notifications\n");
    sb.append(getNotisAsStr(mbeanInfo));
    return sb.toString();
  }
  
  public static String getNotisAsStr(MBeanInfo mbeanInfo) {   
    StringBuffer sb = new StringBuffer();
    MBeanNotificationInfo[] notifications = mbeanInfo.getNotifications();
    for (int i = 0; i < notifications.length; i++) {
      String[] notifTypes = notifications[i].getNotifTypes();      
      
      // Arrays.deepToString writes the type list in brackets, so two types print as [t1, t2].
      sb.append(Util.formatKeyValue(INDENT + notifications[i].getName(), Arrays.deepToString(notifTypes)));
      sb.append("\n");        
    }    
    return sb.toString();
  }

  public static String getOpsAsStr(MBeanInfo mbeanInfo) {
    StringBuffer sb = new StringBuffer();
    MBeanOperationInfo[] ops = mbeanInfo.getOperations();
    for (int i = 0; i < ops.length; i++) {
        MBeanParameterInfo[] signature = ops[i].getSignature();
        String paras = "";
        for (MBeanParameterInfo mbeanParameterInfo : signature) {
          // Each parameter appends "name type, " and the last separator is kept. An operation with
          // one int parameter n shows "n int, ", and one with no parameters shows an empty value.
          paras += mbeanParameterInfo.getName() + " " + mbeanParameterInfo.getType() + ", ";          
        }
        sb.append(Util.formatKeyValue(INDENT + ops[i].getName(), paras));
        sb.append("\n");        
    }
    return sb.toString();
  }

  public String getAttrsAsStr(ObjectName objectName, MBeanInfo mbeanInfo) {
    StringBuffer sb = new StringBuffer();
    MBeanAttributeInfo[] attrInfo = mbeanInfo.getAttributes();
    for (int i = 0; i < attrInfo.length; i++) {
      // The try sits inside the loop so a failing read marks only that attribute as ERROR, and the
      // remaining attributes are still listed.
      try {
        sb.append(Util.formatKeyValue(INDENT + attrInfo[i].getName(), 
            getAttrValAsStr(jmxConn.getAttribute(objectName, attrInfo[i].getName()), 
                attrInfo[i].getType())));
        sb.append("\n");        
      }
      catch (Exception e) {
        sb.append(INDENT + "ERROR");
        sb.append("\n");
      }
    }
    return sb.toString();
  }
  
  public static String getAttrValAsStr(Object attribute, String attrType) {
    // Null values print as the text null before any type check, so the cast and toString below
    // never see null.
    if (attribute == null) return "null";
    // The branch is chosen by the declared type name from MBeanAttributeInfo, not by the value's
    // runtime class.
    if (attrType.equals("javax.management.openmbean.CompositeData")) {
      return getCompDataAsStr((CompositeData) attribute);
    }
    if (attrType.equals("javax.management.openmbean.TabularData")) {
      String attrStr = attribute.toString();
      // TabularData text is cut to its first 50 characters, and shorter text falls through to the
      // full toString below.
      if (attrStr.length() > 50) {
        return attrStr.substring(0, 50);
      }
    }
    return attribute.toString();
  }
  
  /**
  * get a summary from a CompositeData
  * 
  * @param data the CompositeData
  * @return summary
  */
  public static String getCompDataAsStr(CompositeData data) {
    
   StringBuffer result = new StringBuffer();
   CompositeType type = data.getCompositeType();
   Set<String> keys = type.keySet();
   for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
     String key = iterator.next();
     Object val = data.get(key);
     // Null items and items that are not SimpleType, such as nested composites or arrays, are
     // skipped and leave no key in the output.
     if (val != null) {
       OpenType<?> openType = type.getType(key);
       if (openType instanceof SimpleType) {
         String valStr = val.toString();
         // A Double 1234.5 becomes 1,234.5000 and a Long 1234567 becomes 1,234,567, grouped per
         // the default locale. Values equal to the type's MAX_VALUE or MIN_VALUE print as N/A, and
         // other simple types keep their toString.
         if (openType.getTypeName().equals("java.lang.Double")) {
           double typedVal = (Double) val;
           if (typedVal == Double.MAX_VALUE || typedVal == Double.MIN_VALUE) {
             valStr = "N/A";
           }
           else {
             valStr = String.format("%,.4f", typedVal);
           }
         } else if (openType.getTypeName().equals("java.lang.Long")) {
           long typedVal = (Long) val;
           if (typedVal == Long.MAX_VALUE || typedVal == Long.MIN_VALUE) {
             valStr = "N/A";
           }
           else {
             valStr = String.format("%,d", typedVal);
           }
         }
         // Each pair ends with a space, so the result has a trailing space.
         result.append(key + "=" + valStr + " ");
       }
     }
   }
   return result.toString();

  }
  
}
