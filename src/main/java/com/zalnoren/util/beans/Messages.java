package com.zalnoren.util.beans;

/**
 * Holds the texts that the bean classes log.
 */
final class Messages {

  final static String EXCEPTION_GETTING_TARGET_PROP_INFO =
      "Exception while getting the property info of a bean method";
}
