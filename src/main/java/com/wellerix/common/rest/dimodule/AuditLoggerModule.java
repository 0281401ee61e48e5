package com.wellerix.common.rest.dimodule;

import com.google.inject.AbstractModule;

/**
 * Installation point for audit logging. Nothing in the service writes audit events, so the module
 * binds nothing.
 */
public class AuditLoggerModule extends AbstractModule {
}
