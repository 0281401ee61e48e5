/*
 * Formats text with SLF4J's placeholder rules outside a logger; the private constructor leaves the
 * static format method as the only entry.
 */
package com.wellerix.configservice.utils;

import org.slf4j.helpers.MessageFormatter;

/**
 * Fills the '{}' placeholders of a message in turn with the arguments, as the log calls do.
 */
public final class StringFormat {

  private StringFormat() {
  }

  public static String format(String msg, Object... args) {
    return MessageFormatter.arrayFormat(msg, args).getMessage();
  }
}
