/*
 * Stand-in for the dropwizard-template-config library, whose served versions implement
 * io.dropwizard.Bundle, which Dropwizard 2 no longer has. It processes the YAML configuration as a
 * FreeMarker template before Dropwizard parses it. The template's variables are the environment
 * variables and the system properties (a system property wins over an environment variable of the
 * same name), e.g. "port: ${APP_PORT!8080}".
 */
package de.thomaskrille.dropwizard_template_config;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import io.dropwizard.ConfiguredBundle;
import io.dropwizard.configuration.ConfigurationSourceProvider;
import io.dropwizard.setup.Bootstrap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TemplateConfigBundle implements ConfiguredBundle<io.dropwizard.Configuration> {

  @Override
  public void initialize(Bootstrap<?> bootstrap) {
    ConfigurationSourceProvider source = bootstrap.getConfigurationSourceProvider();
    bootstrap.setConfigurationSourceProvider(path -> process(source.open(path), path));
  }

  private static InputStream process(InputStream yaml, String path) throws IOException {
    Map<String, Object> variables = new HashMap<>(System.getenv());
    System.getProperties().forEach((name, value) -> variables.put(name.toString(), value));
    Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
    // Numbers come out as YAML reads them: 8080, not 8,080.
    configuration.setNumberFormat("computer");
    StringWriter processed = new StringWriter();
    try (InputStreamReader reader = new InputStreamReader(yaml, StandardCharsets.UTF_8)) {
      new Template(path, reader, configuration).process(variables, processed);
    } catch (TemplateException e) {
      throw new IOException("Unable to process the configuration template " + path, e);
    }
    return new ByteArrayInputStream(processed.toString().getBytes(StandardCharsets.UTF_8));
  }
}
