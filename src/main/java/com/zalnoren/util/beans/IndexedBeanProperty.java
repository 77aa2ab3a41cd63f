package com.zalnoren.util.beans;

import java.lang.reflect.Method;

/**
 * Represents an indexed property of a bean class, whose elements are read and written by index.
 */
public class IndexedBeanProperty extends BeanProperty {

  private Method indexedGetter;
  private Method indexedSetter;

  /**
   * Creates an IndexedBeanProperty.
   * @param name the name of the property
   * @param getter the get method of the whole property, or null
   * @param setter the set method of the whole property, or null
   * @param indexedGetter the get method taking an index, or null
   * @param indexedSetter the set method taking an index and a value, or null
   */
  public IndexedBeanProperty(String name, Method getter, Method setter,
      Method indexedGetter, Method indexedSetter) {
    super(name, getter, setter);
    this.indexedGetter = indexedGetter;
    this.indexedSetter = indexedSetter;
  }

  /**
   * Takes over the accessors of the given property that this one lacks, the indexed ones included
   * when it is an IndexedBeanProperty.
   * @param bp the property whose accessors should be merged into this one
   * @throws BeanException if the properties can't be merged
   */
  public void merge(BeanProperty bp) throws BeanException {
    super.merge(bp);
    if (bp instanceof IndexedBeanProperty) {
      IndexedBeanProperty ibp = (IndexedBeanProperty) bp;
      if (indexedGetter == null) {
        indexedGetter = ibp.indexedGetter;
      }
      if (indexedSetter == null) {
        indexedSetter = ibp.indexedSetter;
      }
    }
  }

  /**
   * Reads one element of the property from a bean.
   * @param bean the bean to read from
   * @param index the index of the element
   * @return the value returned by the indexed getter
   * @throws BeanException if the property has no indexed getter or the call fails
   */
  public Object getValue(Object bean, int index) throws BeanException {
    return invoke(indexedGetter, bean, new Object[] {Integer.valueOf(index)});
  }

  /**
   * Writes one element of the property to a bean.
   * @param bean the bean to write to
   * @param index the index of the element
   * @param value the value passed to the indexed setter
   * @throws BeanException if the property has no indexed setter or the call fails
   */
  public void setValue(Object bean, int index, Object value) throws BeanException {
    invoke(indexedSetter, bean, new Object[] {Integer.valueOf(index), value});
  }
}
