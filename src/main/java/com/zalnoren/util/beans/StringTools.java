package com.zalnoren.util.beans;

import java.beans.Introspector;

/**
 * String helpers of the bean classes.
 */
final class StringTools {

  /**
   * Applies the JavaBeans naming rule: the first letter is lower-cased unless the first two
   * letters are both upper case, so "Name" gives "name" and "URL" stays "URL".
   * @param name the part of the accessor name after its prefix
   * @return the property name
   */
  final static String decapitalize(String name) {
    return Introspector.decapitalize(name);
  }
}
