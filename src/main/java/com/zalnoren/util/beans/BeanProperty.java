package com.zalnoren.util.beans;

import java.lang.reflect.Method;

/**
 * Represents one property of a bean class, and reads and writes its value through the property's
 * getter and setter.
 */
public class BeanProperty {

  private final String name;
  private Method getter;
  private Method setter;

  /**
   * Creates a BeanProperty.
   * @param name the name of the property
   * @param getter the get or is method, or null
   * @param setter the set method, or null
   */
  public BeanProperty(String name, Method getter, Method setter) {
    this.name = name;
    this.getter = getter;
    this.setter = setter;
  }

  /**
   * Returns the name of the property.
   * @return the name of the property
   */
  public String getName() {
    return name;
  }

  /**
   * Takes over the accessors of the given property that this one lacks.
   * @param bp the property whose accessors should be merged into this one
   * @throws BeanException if the properties can't be merged
   */
  public void merge(BeanProperty bp) throws BeanException {
    if (getter == null) {
      getter = bp.getter;
    }
    if (setter == null) {
      setter = bp.setter;
    }
  }

  /**
   * Reads the value of the property from a bean.
   * @param bean the bean to read from
   * @return the value returned by the getter
   * @throws BeanException if the property has no getter or the call fails
   */
  public Object getValue(Object bean) throws BeanException {
    return invoke(getter, bean, new Object[0]);
  }

  /**
   * Writes the value of the property to a bean.
   * @param bean the bean to write to
   * @param value the value passed to the setter
   * @throws BeanException if the property has no setter or the call fails
   */
  public void setValue(Object bean, Object value) throws BeanException {
    invoke(setter, bean, new Object[] {value});
  }

  /**
   * Calls an accessor of this property on a bean, wrapping any failure in a BeanException.
   */
  final Object invoke(Method m, Object bean, Object[] args) throws BeanException {
    if (m == null) {
      throw new BeanException("Property \"" + name + "\" has no such accessor");
    }
    try {
      return m.invoke(bean, args);
    } catch (Exception ex) {
      throw new BeanException("Accessing property \"" + name + "\" failed", ex);
    }
  }
}
