package com.wellerix.common.rest.spi;

/**
 * Time range for a requested property. The service keeps no time series, so a request carries
 * none: Request.getTemporalInfo answers null.
 */
public interface TemporalInfo {
}
