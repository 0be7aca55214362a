/*
 * Checks how JmxHelper renders attribute values as strings. Composite data becomes key=value
 * pairs, extreme numbers show as N/A, null entries are left out and numbers get grouping
 * separators. Tabular data becomes a 50-character prefix of its toString. Other values, including
 * null, come out as plain strings.
 */
package xtc.sam.clib;

import static org.junit.Assert.*;

import java.util.Locale;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import org.junit.Test;

public class JmxHelperTest {

  @Test
  public void formatsAttributeValues() throws Exception {
    // The US locale fixes ',' as the grouping separator and '.' as the decimal point in the
    // expected strings. The setting is global for the JVM.
    Locale.setDefault(Locale.US);
    String[] keys = {"a", "b", "c", "d", "e", "f", "g"};
    CompositeType type = new CompositeType("T", "T", keys, keys, new OpenType<?>[] {
        SimpleType.DOUBLE, SimpleType.LONG, SimpleType.DOUBLE, SimpleType.LONG, SimpleType.LONG,
        SimpleType.INTEGER, SimpleType.STRING});
    // Values pair with the keys in order, so a is Double.MAX_VALUE, b is Long.MIN_VALUE and e is
    // null.
    CompositeData data = new CompositeDataSupport(type, keys,
        new Object[] {Double.MAX_VALUE, Long.MIN_VALUE, 1234.5, 1234567L, null, 7, "x"});
    // a and b print as N/A, 1234.5 gets four decimals with grouping, and e is omitted because its
    // value is null.
    assertEquals("a=N/A b=N/A c=1,234.5000 d=1,234,567 f=7 g=x ", JmxHelper.getCompDataAsStr(data));
    assertEquals(JmxHelper.getCompDataAsStr(data),
        JmxHelper.getAttrValAsStr(data, "javax.management.openmbean.CompositeData"));

    TabularDataSupport table = new TabularDataSupport(new TabularType("Tab", "Tab", type, keys));
    table.put(data);
    assertEquals(table.toString().substring(0, 50),
        JmxHelper.getAttrValAsStr(table, "javax.management.openmbean.TabularData"));
    assertEquals("null", JmxHelper.getAttrValAsStr(null, "java.lang.String"));
    // The boxed int 12 is rendered as "12".
    assertEquals("12", JmxHelper.getAttrValAsStr(12, "int"));
  }
}
