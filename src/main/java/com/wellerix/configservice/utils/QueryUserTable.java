package com.wellerix.configservice.utils;

import com.wellerix.configservice.config.DbConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class QueryUserTable {
  private static final Logger LOG = LoggerFactory.getLogger(QueryUserTable.class);
  /**
   * The empty password is tried first, since a database whose password was never changed accepts
   * it.
   */
  public static final String DEFAULT_PASSWORD = "";
  private String username = "";
  private String url = "";

  public QueryUserTable(DbConfig dbConfig, String url) {
    username = dbConfig.getUsername();
    this.url = url;
  }

  /* Update the sa password for h2 database. */
  public boolean updatePassword(String newPassword) {
    LOG.info("Update system admin password for h2 database.");
    Connection c = null;
    // If the empty password connects, the password has not been set yet, so it is changed below.
    try {
      c = DriverManager.getConnection(url,
        username, DEFAULT_PASSWORD);
    } catch (SQLException e) {
      /* If we reach this stage that means we had a database already existing and we need to retrieve.*/
      LOG.info("Existing database uses a non-empty password. ", e);
      // If newPassword already connects, the password was set earlier and nothing is altered, so
      // true is returned.
      try (Connection existing = DriverManager.getConnection(url,
          username, newPassword)) {
        LOG.info("Admin password update is not required.");
        return true;
      } catch (SQLException e1) {
        LOG.error("Admin password is not recoverable. Please try to manually update your H2 password. ", e1);
        // False is returned only when neither the empty nor the new password connects.
        return false;
      }
    }
    // Update the admin password; single quotes are doubled to keep the SQL literal intact.
    try (Connection opened = c; Statement s = c.createStatement()) {
      LOG.info("alter user sa set password ");
      // For example, a password of it's is sent as 'it''s'.
      s.execute("alter user sa set password '" + newPassword.replace("'", "''") + "'");
      return true;
    } catch (SQLException e) {
      LOG.error("Unable to update admin password. " + e);
      return false;
    }
  }
}
