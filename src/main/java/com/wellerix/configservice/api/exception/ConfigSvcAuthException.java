/*
 * Defines an IOException subtype whose static factory logs the formatted message at error level
 * and returns a new instance built with the no-argument constructor, so the message appears in the
 * log but is not carried by the exception.
 */
package com.wellerix.configservice.api.exception;

import com.wellerix.configservice.utils.StringFormat;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

   public class ConfigSvcAuthException extends IOException {

     private static final Logger LOG = LoggerFactory.getLogger(ConfigSvcAuthException.class);

     /**
      * Creates a new exception and logs the formatted message.
      */
     public static ConfigSvcAuthException newAPIException(String msg, Object... objects) {

       LOG.error("Throwing web exception: {}", StringFormat.format(msg, objects));

       return new ConfigSvcAuthException();

     }

   }
