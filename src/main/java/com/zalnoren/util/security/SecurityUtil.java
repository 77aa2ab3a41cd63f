/*
 * Lists the members of a class for the util classes. Only public members are listed, and those
 * need no permission, so every listing runs as a plain reflective call.
 */
package com.zalnoren.util.security;

import java.lang.reflect.Method;

/**
 * Performs the reflective listings of the util classes.
 */
public class SecurityUtil {

  /**
   * Creates a SecurityUtil.
   * @param privileged whether listings should run as privileged actions; public members need no
   * privilege, so the listings are the same either way.
   */
  public SecurityUtil(boolean privileged) {
  }

  /**
   * Returns the public methods of a class, inherited ones included.
   * @param clazz the class whose methods should be listed
   * @return the public methods of the class
   */
  public Method[] getMethods(Class clazz) {
    return clazz.getMethods();
  }
}
