package com.zalnoren.util.beans;

/**
 * Thrown when a bean class has no property of the requested name, or none of the requested kind.
 */
public class NoSuchPropertyException extends BeanException {

  /**
   * Creates a NoSuchPropertyException naming the class and the property.
   * @param beanClass the bean's class
   * @param property the name of the property that was asked for
   */
  public NoSuchPropertyException(Class beanClass, String property) {
    super("No property \"" + property + "\" in " + beanClass.getName());
  }
}
