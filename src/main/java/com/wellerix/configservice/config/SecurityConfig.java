/*
 * Holds a directory path and a file name for a properties file, which Jackson binds through the
 * setters. Only the file name is @NotNull, so the directory may be left out and stay null.
 */
package com.wellerix.configservice.config;

import javax.validation.constraints.NotNull;

public class SecurityConfig {
  String webappPropFileDirPath;

  @NotNull
  String webappPropFileName;

  public String getWebappPropFileDirPath() {
    return webappPropFileDirPath;
  }

  public void setWebappPropFileDirPath(String webappPropFileDirPath) {
    this.webappPropFileDirPath = webappPropFileDirPath;
  }

  public String getWebappPropFileName() {
    return webappPropFileName;
  }

  public void setWebappPropFileName(String webappPropFileName) {
    this.webappPropFileName = webappPropFileName;
  }


}
