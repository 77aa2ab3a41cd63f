/*
 * Tests the static methods of BeanUtils against nested beans, each built to hit one rule of
 * accessor classification. These cover inherited accessors, indexed accessors, is getters
 * returning boolean, Boolean and String, a setter that returns a value, an upper-case name, and
 * public versus non-public classes and interfaces. Cache tests work by object identity: assertSame
 * means a lookup returned the stored object, and assertNotSame means it was rebuilt.
 * assertNoProperty checks that a lookup throws NoSuchPropertyException and that the message names
 * both the property and the class.
 */
package com.zalnoren.util.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import org.junit.Test;

/**
 * Tests the jobs of BeanUtils and the rules they rest on, through its static methods.
 */
public class BeanUtilsTest {

  /** A bean with a plain, two boolean, an indexed and an upper-case property. */
  public static class Bean {
    private String name;
    /**
     * Starts as {0, 0, 0}, so after element 1 is set to 7 the whole array reads {0, 7, 0}, and
     * index 5 lies past the end.
     */
    private int[] items = new int[3];
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isReady() { return true; }
    public Boolean isOpen() { return Boolean.FALSE; }
    /**
     * An is prefix with a String return is expected to give no property, so "text" must be
     * missing.
     */
    public String isText() { return "not a boolean"; }
    /**
     * A set method that returns Bean instead of void is expected not to count as a setter, so
     * "chained" must be missing.
     */
    public Bean setChained(String value) { return this; }
    public int[] getItems() { return items; }
    public int getItems(int index) { return items[index]; }
    public void setItems(int index, int value) { items[index] = value; }
    /**
     * The property stays "URL", because the first two letters after the prefix are both upper
     * case.
     */
    public String getURL() { return "url"; }
  }

  /** A bean that inherits its accessors. */
  public static class SubBean extends Bean {
  }

  /** A public interface of a non-public bean. */
  public interface Labelled {
    String getLabel();
  }

  /**
   * Package-private, so label is expected to be reached through the public Labelled interface,
   * while getSecret, declared only here, gives no property.
   */
  static class Hidden implements Labelled {
    public String getLabel() { return "hidden"; }
    public int getSecret() { return 1; }
  }

  /**
   * Package-private; its default getNote is expected to give NotedBean no property, although
   * NotedBean itself is public.
   */
  interface Noted {
    default String getNote() { return "note"; }
  }

  /** A public bean that inherits a method of a non-public interface. */
  public static class NotedBean implements Noted {
    public int getCount() { return 2; }
  }

  private static void assertNoProperty(String property, Class beanClass) throws BeanException {
    try {
      BeanUtils.getBeanProperty(property, beanClass);
      // fail throws AssertionError, which the catch below does not take, so a found property fails
      // the test.
      fail("found " + property);
    } catch (NoSuchPropertyException ex) {
      assertTrue(ex.getMessage().contains(property));
      assertTrue(ex.getMessage().contains(beanClass.getName()));
    }
  }

  @Test
  public void getBeanPropertyWritesAndReads() throws Exception {
    SubBean bean = new SubBean();
    BeanUtils.getBeanProperty("name", Bean.class).setValue(bean, "alpha");
    // the subclass finds the accessors that it inherits
    assertEquals("alpha", BeanUtils.getBeanProperty("name", SubBean.class).getValue(bean));
  }

  @Test
  public void getIndexedBeanPropertyWritesAndReadsElements() throws Exception {
    Bean bean = new Bean();
    IndexedBeanProperty ibp =
        (IndexedBeanProperty) BeanUtils.getIndexedBeanProperty("items", Bean.class);
    // The Integer is unboxed by reflection to the int parameter of setItems.
    ibp.setValue(bean, 1, Integer.valueOf(7));
    assertEquals(Integer.valueOf(7), ibp.getValue(bean, 1));
    assertArrayEquals(new int[] {0, 7, 0}, (int[]) ibp.getValue(bean));
  }

  @Test
  public void cleanFromCacheRebuildsOnlyThatClass() throws Exception {
    BeanProperty bp = BeanUtils.getBeanProperty("name", Bean.class);
    // Fetched before cleaning, so the test can show that SubBean's entry survives when only Bean's
    // is dropped.
    BeanProperty sub = BeanUtils.getBeanProperty("name", SubBean.class);
    assertSame(bp, BeanUtils.getBeanProperty("name", Bean.class));
    BeanUtils.cleanFromCache(Bean.class);
    assertNotSame(bp, BeanUtils.getBeanProperty("name", Bean.class));
    assertSame(sub, BeanUtils.getBeanProperty("name", SubBean.class));
  }

  @Test
  public void cleanCacheRebuildsEveryClass() throws Exception {
    BeanProperty bp = BeanUtils.getBeanProperty("name", Bean.class);
    BeanProperty sub = BeanUtils.getBeanProperty("name", SubBean.class);
    BeanUtils.cleanCache();
    assertNotSame(bp, BeanUtils.getBeanProperty("name", Bean.class));
    assertNotSame(sub, BeanUtils.getBeanProperty("name", SubBean.class));
  }

  @Test
  public void instantiateWithOrWithoutLoader() throws Exception {
    assertEquals(StringBuilder.class,
        BeanUtils.instantiate(null, "java.lang.StringBuilder").getClass());
    assertEquals(Bean.class,
        BeanUtils.instantiate(Bean.class.getClassLoader(), Bean.class.getName()).getClass());
    try {
      // A missing class must surface as ClassNotFoundException itself, not wrapped in
      // BeanException.
      BeanUtils.instantiate(null, "no.such.Bean");
      fail("instantiated a missing class");
    } catch (ClassNotFoundException expected) {
    }
  }

  @Test
  public void accessorsAreClassifiedByPrefixParametersAndReturnType() throws Exception {
    Bean bean = new Bean();
    assertEquals(Boolean.TRUE, BeanUtils.getBeanProperty("ready", Bean.class).getValue(bean));
    assertEquals(Boolean.FALSE, BeanUtils.getBeanProperty("open", Bean.class).getValue(bean));
    assertEquals("url", BeanUtils.getBeanProperty("URL", Bean.class).getValue(bean));
    assertNoProperty("text", Bean.class);
    assertNoProperty("chained", Bean.class);
  }

  @Test
  public void nonPublicClassAnswersOnlyThroughPublicMethods() throws Exception {
    assertEquals("hidden",
        BeanUtils.getBeanProperty("label", Hidden.class).getValue(new Hidden()));
    assertNoProperty("secret", Hidden.class);
    assertEquals(2, BeanUtils.getBeanProperty("count", NotedBean.class).getValue(new NotedBean()));
    assertNoProperty("note", NotedBean.class);
  }

  @Test
  public void unknownOrNonIndexedNamesThrow() throws Exception {
    // Differs from "name" only in case, so lookups are expected to be case-sensitive.
    assertNoProperty("Name", Bean.class);
    try {
      BeanUtils.getIndexedBeanProperty("name", Bean.class);
      fail("a plain property was returned as indexed");
    } catch (NoSuchPropertyException expected) {
    }
  }

  @Test
  public void missingAccessorOrFailingCallThrowsBeanException() throws Exception {
    try {
      // ready has only isReady, so the setter is null and invoke throws BeanException before any
      // reflective call.
      BeanUtils.getBeanProperty("ready", Bean.class).setValue(new Bean(), Boolean.FALSE);
      fail("wrote a read-only property");
    } catch (BeanException expected) {
    }
    try {
      ((IndexedBeanProperty) BeanUtils.getIndexedBeanProperty("items", Bean.class))
          .getValue(new Bean(), 5);
      fail("read past the end");
    } catch (BeanException ex) {
      assertTrue(ex.getCause() instanceof InvocationTargetException);
    }
  }
}
