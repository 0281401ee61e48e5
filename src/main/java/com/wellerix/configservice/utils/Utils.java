/*
 * Validates resource message and name strings, throwing SystemException with a message naming the
 * limit on failure and NullPointerException on null input. verifyAllowedCharsInResName checks
 * characters only and verifyResNameLength checks length only, so neither enforces the other's
 * rule. The limits come from Constants.
 */
package com.wellerix.configservice.utils;

import com.wellerix.common.rest.exception.SystemException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Utils {

  private static final Logger LOG = LoggerFactory.getLogger(Utils.class);
  private Utils() {
    // do nothing
  }

  public static void verifyMsgStrSizeWithinLimits(String message, int maxSize) throws SystemException {
    if (message == null) {
      throw new NullPointerException("Passed-in string is null.");
    }
    // The bound is the 256 constant; length counts UTF-16 chars, so a 256-char message passes and
    // a 257-char one throws.
    if (message.length() > Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE) {
      throw new SystemException("Passed-in 'message' field Size (" + message.length() + ")"
        + " > MAX_SIZE (" + Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE + " chars)."
      );
    }
  }

  public static void verifyAllowedCharsInResName(String resName) throws SystemException {
    if (resName == null) {
      throw new NullPointerException("Passed-in string is null.");
    }
    // This check has to come before arr[0] is read, which would throw
    // ArrayIndexOutOfBoundsException on an empty name.
    if (resName.length() == 0) {
      throw new SystemException("Passed-in resource field name is empty");
    }
    char arr[] = resName.toCharArray();
    /* Check to see if the name starts with A-Z or a-z. */
    if ((arr[0] >= 65 && arr[0] <= 90) || (arr[0] >= 97 && arr[0] <= 122)) {
      /* Check all the characters in the name and ensure that they are valid.
       * Valid sets = [A-Z] [a-z] [0-9] ! - _ . * ' ( ) % space
       */
      boolean valid = true;
      // The loop rechecks the first character too; "Ab 1(x)" passes, while "A/b" fails at '/'.
      for (char c : arr) {
        // The numeric ranges are ASCII: 97-122 lowercase, 65-90 uppercase, 48-57 digits.
        valid = (c >= 97 && c <= 122)
          || (c >= 65 && c <= 90)
          || (c >= 48 && c <= 57)
          || c == '!'
          || c == ' '
          || c == '-'
          || c == '_'
          || c == '.'
          || c == '*'
          || c == '\''
          || c == '('
          || c == '%'
          || c == ')';
        if (!valid) {
          break;
        }
      }
      if (!valid) {
        throw new SystemException("Unsupported character(s) in passed-in resource 'name'. Allowed characters : "
          + "[A-Z] [a-z] [0-9] ! - _ . * % ' ( )");
      }
    } else {
      // Only the first character is reported, so "1abc" yields a message naming '1'.
      throw new SystemException("Passed-in resource 'name' starts with character : "
        + "'" + arr[0] + "'. Needs to start with a character from : [A-Z] or [a-z]"
      );
    }
  }

  public static void verifyResNameLength(String resName) throws SystemException {
    if (resName == null) {
      throw new NullPointerException("Passed-in string is null.");
    }
    if (resName.length() < Constants.CONFIGSVC_RESOURCE_NAME_MIN_SIZE
      || resName.length() > Constants.CONFIGSVC_RESOURCE_NAME_MAX_SIZE) {
      throw new SystemException("Passed-in resource field value : '"
        + resName + "' length : " + resName.length() +  ". "
        + "Expected length >= " + Constants.CONFIGSVC_RESOURCE_NAME_MIN_SIZE
        + " and <= " + Constants.CONFIGSVC_RESOURCE_NAME_MAX_SIZE
        + " bytes."
      );
    }
  }

}
