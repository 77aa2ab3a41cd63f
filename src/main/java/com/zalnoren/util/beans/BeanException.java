package com.zalnoren.util.beans;

/**
 * Thrown when a bean's properties can't be found, read or written.
 */
public class BeanException extends Exception {

  /**
   * Creates a BeanException.
   * @param message the text describing the failure
   */
  public BeanException(String message) {
    super(message);
  }

  /**
   * Creates a BeanException with the exception that caused it.
   * @param message the text describing the failure
   * @param cause the exception that caused the failure
   */
  public BeanException(String message, Throwable cause) {
    super(message, cause);
  }
}
