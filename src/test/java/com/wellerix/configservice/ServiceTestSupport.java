/*
 * Builds one application instance per object: a new temporary directory holds its
 * webapp.properties and H2 database, and Dropwizard's test support runs the application from
 * conf.yml with config overrides. Tests may rewrite or append to the properties file in dir before
 * calling app.before(), which starts the server. app.after() stops it, and another before() may
 * follow. The static helpers send JSON requests, pick free ports and flatten exception chains for
 * assertions.
 */
package com.wellerix.configservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.dropwizard.testing.ConfigOverride;
import io.dropwizard.testing.DropwizardTestSupport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.wellerix.configservice.config.Config;

/**
 * Starts the application as main does, with the repository's conf.yml, a webapp.properties and an
 * H2 database in a temporary directory, and sends it HTTP requests.
 */
class ServiceTestSupport {

  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static final ObjectMapper MAPPER = new ObjectMapper();

  final Path dir;
  final DropwizardTestSupport<Config> app;

  /**
   * @param webappProperties the lines of webapp.properties
   * @param overrides        conf.yml settings as "path=value"
   */
  ServiceTestSupport(String webappProperties, String... overrides) throws IOException {
    dir = Files.createTempDirectory("configsvc");
    Files.writeString(dir.resolve("webapp.properties"), webappProperties);
    // A caller's setting replaces the default one of the same path.
    Map<String, String> settings = new LinkedHashMap<>();
    // These defaults keep each instance's properties and database inside its own directory.
    settings.put("security.webappPropFileDirPath", dir.toString());
    settings.put("dbConfig.url", "jdbc:h2:" + dir.resolve("db"));
    for (String override : overrides) {
      // The limit of 2 keeps any further '=' in the value; an override without '=' throws
      // ArrayIndexOutOfBoundsException.
      String[] pair = override.split("=", 2);
      settings.put(pair[0], pair[1]);
    }
    List<ConfigOverride> configOverrides = new ArrayList<>();
    settings.forEach((path, value) -> configOverrides.add(ConfigOverride.config(path, value)));
    // Nothing starts here; app.before() does that.
    app = new DropwizardTestSupport<>(ConfigServiceApplication.class, "conf.yml",
        configOverrides.toArray(new ConfigOverride[0]));
  }

  /**
   * An answer: its status and its JSON, null when empty.
   */
  record Answer(int status, JsonNode json) {
  }

  /**
   * Port 0 lets the system choose a free port for each connector.
   */
  static final String[] ANY_PORTS = {"server.applicationConnectors[0].port=0",
      "server.adminConnectors[0].port=0"};

  /**
   * The socket is closed before returning, so the port is free at that moment but not reserved.
   */
  static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * @return the messages of the exception and its causes
   */
  static String messages(Throwable e) {
    StringBuilder messages = new StringBuilder();
    for (Throwable cause = e; cause != null; cause = cause.getCause()) {
      // append(cause) uses toString, which includes the exception class as well as its message, so
      // class names can be matched.
      messages.append(cause).append('\n');
    }
    return messages.toString();
  }

  static Answer send(int port, String method, String path, String body) throws Exception {
    // Content-Type is always JSON, even when body is null and no body is sent.
    HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
        .header("Content-Type", "application/json")
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
            : HttpRequest.BodyPublishers.ofString(body)).build();
    HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    // A non-empty body that is not JSON makes readTree throw.
    JsonNode json = response.body().isEmpty() ? null : MAPPER.readTree(response.body());
    return new Answer(response.statusCode(), json);
  }
}
