/*
 * Holds the logger of the util classes. Nothing starts it as a bundle: the static log is ready as
 * soon as the class is loaded, and it writes through java.util.logging.
 */
package com.zalnoren.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the util classes their shared logger.
 */
public class UtilActivator {

  /** The logger that the util classes write their warnings to. */
  public final static Log log = new Log();

  /**
   * Writes messages of the util classes through java.util.logging.
   */
  public static class Log {

    private final static Logger LOGGER = Logger.getLogger("com.zalnoren.util");

    /**
     * Logs a warning together with the exception that caused it.
     * @param message the text of the warning
     * @param t the exception that caused the warning
     */
    public void warning(String message, Throwable t) {
      LOGGER.log(Level.WARNING, message, t);
    }
  }
}
