/*
 * Drives the namespace, config set, config and version REST endpoints end to end against one
 * running service, checking status codes and JSON bodies. The server is started once for the class
 * and shared, so data made by one test stays visible to the others. Each test therefore uses its
 * own namespace names, and list checks use containsAll where other tests' items may show up.
 * Requests go through send; ok asserts the status and hands back the parsed body; values pulls one
 * field from every entry of an items array; createSet and config build the common setup requests
 * and bodies.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The REST jobs, sent over HTTP to the application as main starts it.
 */
class ConfigServiceJobsTest {

  /**
   * Shared by every test of the class; it is set in start and stopped in stop, so nothing is reset
   * between tests.
   */
  private static ServiceTestSupport service;

  @BeforeAll
  static void start() throws Exception {
    // Kerberos is off so plain requests are accepted; ANY_PORTS sets both connectors to port 0,
    // letting the system pick free ports that getLocalPort reports afterwards.
    service = new ServiceTestSupport("kerberos.auth.enabled=false\n",
        ServiceTestSupport.ANY_PORTS);
    // before() starts the application that every test talks to; after() in stop shuts it down.
    service.app.before();
  }

  @AfterAll
  static void stop() {
    service.app.after();
  }

  private static ServiceTestSupport.Answer send(String method, String path, String body)
      throws Exception {
    // getLocalPort gives the application connector's port, not the admin one.
    return ServiceTestSupport.send(service.app.getLocalPort(), method, path, body);
  }

  /**
   * Fails with the method, path and answer JSON in the message when the status differs, and the
   * message is built only on failure. The returned body is null when the answer is empty.
   */
  private static JsonNode ok(int status, String method, String path, String body)
      throws Exception {
    ServiceTestSupport.Answer answer = send(method, path, body);
    assertEquals(status, answer.status(), () -> method + " " + path + ": " + answer.json());
    return answer.json();
  }

  /**
   * Expects a top-level items array whose entries each hold an object under category. The field is
   * read with asText, so numbers come back as strings: versionId 2 becomes "2". A missing items,
   * category or field ends in a NullPointerException.
   */
  private static List<String> values(JsonNode items, String category, String name) {
    List<String> values = new ArrayList<>();
    items.get("items").forEach(item -> values.add(item.get(category).get(name).asText()));
    return values;
  }

  /**
   * The namespace POST is not checked, so the namespace may already exist and a 409 is ignored;
   * the config set itself must be new and get 201.
   */
  private static void createSet(String ns, String cs) throws Exception {
    send("POST", "/namespaces", "{\"namespaces\":{\"name\":\"" + ns + "\"}}");
    ok(201, "POST", "/namespaces/" + ns + "/configSets", "{\"configSets\":{\"name\":\"" + cs + "\"}}");
  }

  /**
   * properties is pasted in unquoted, so it must be JSON object text such as {"k":"v"}; the name
   * is pasted without escaping.
   */
  private static String config(String name, String properties) {
    return "{\"configs\":{\"name\":\"" + name + "\",\"version\":{\"properties\":" + properties
        + "}}}";
  }

  @Test
  void createsAndReadsNamespace() throws Exception {
    ok(201, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"ops\",\"displayName\":\"Ops\"}}");
    JsonNode ns = ok(200, "GET", "/namespaces/ops", null);
    assertEquals("Ops", ns.get("namespaces").get("displayName").asText());
  }

  @Test
  void namespaceJobs() throws Exception {
    // A JSON array body creates each namespace in it, and the answer lists them under items.
    JsonNode created = ok(201, "POST", "/namespaces",
        "[{\"namespaces\":{\"name\":\"na\"}},{\"namespaces\":{\"name\":\"nb\"}}]");
    assertEquals(2, created.get("items").size());
    ok(201, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"nc\"}}");
    // containsAll rather than equality, because namespaces from other tests are listed too.
    assertTrue(values(ok(200, "GET", "/namespaces", null), "namespaces", "name")
        .containsAll(List.of("na", "nb", "nc")));
    // PUT takes the same envelope as POST, with the name taken from the path.
    ok(200, "PUT", "/namespaces/na", "{\"namespaces\":{\"displayName\":\"A\",\"message\":\"m\"}}");
    JsonNode na = ok(200, "GET", "/namespaces/na", null).get("namespaces");
    assertEquals("A", na.get("displayName").asText());
    assertEquals("m", na.get("message").asText());
    // A new message alone is saved too.
    ok(200, "PUT", "/namespaces/na", "{\"namespaces\":{\"displayName\":\"A\",\"message\":\"m2\"}}");
    assertEquals("m2", ok(200, "GET", "/namespaces/na", null).get("namespaces").get("message").asText());
  }

  @Test
  void namespaceErrors() throws Exception {
    // The first create succeeds, so the identical second one shows the duplicate check with 409.
    ok(201, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"dup\"}}");
    ok(409, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"dup\"}}");
    // An empty name, a name starting with a digit and a cut-off JSON body are all refused with
    // 400.
    ok(400, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"\"}}");
    ok(400, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"9lives\"}}");
    ok(400, "POST", "/namespaces", "{\"namespaces\":");
    // An unknown namespace gives 404 both on read and on update.
    ok(404, "GET", "/namespaces/none", null);
    ok(404, "PUT", "/namespaces/none", "{\"namespaces\":{\"displayName\":\"X\"}}");
  }

  @Test
  void configSetJobs() throws Exception {
    ok(201, "POST", "/namespaces", "{\"namespaces\":{\"name\":\"sets\"}}");
    ok(201, "POST", "/namespaces/sets/configSets",
        "[{\"configSets\":{\"name\":\"s1\"}},{\"configSets\":{\"name\":\"s2\"}}]");
    // A set with the same name in another namespace, which must not appear in the sets list of
    // namespace sets.
    createSet("other", "s1");
    // A config makes a second version of s1, which the list shows once.
    ok(201, "POST", "/namespaces/sets/configSets/s1/configs/c", config("c", "{\"k\":\"v\"}"));
    ok(201, "POST", "/namespaces/sets/configSets/s1/configs/d", config("d", "{\"k\":\"v\"}"));
    List<String> names = values(ok(200, "GET", "/namespaces/sets/configSets", null),
        "configSets", "name");
    // Exactly two: the set of the same name in namespace other is not counted.
    assertEquals(2, names.size());
    assertTrue(names.containsAll(List.of("s1", "s2")));
    // Updating only the display name answers 200, and the read shows the new value.
    ok(200, "PUT", "/namespaces/sets/configSets/s2", "{\"configSets\":{\"displayName\":\"Two\"}}");
    assertEquals("Two", ok(200, "GET", "/namespaces/sets/configSets/s2", null)
        .get("configSets").get("displayName").asText());
    ok(200, "PUT", "/namespaces/sets/configSets/s2",
        "{\"configSets\":{\"displayName\":\"Two\",\"message\":\"m\"}}");
    // The trailing 1 reads version 1 of s2, which by this point carries the message from the
    // second PUT.
    JsonNode s2 = ok(200, "GET", "/namespaces/sets/configSets/s2/1", null).get("configSets");
    assertEquals("s2", s2.get("name").asText());
    assertEquals("m", s2.get("message").asText());
    // fields=configSets on a namespace read embeds its config sets in the answer.
    JsonNode withSets = ok(200, "GET", "/namespaces/sets?fields=configSets", null);
    assertEquals(2, withSets.get("configSets").size());
  }

  @Test
  void configSetErrors() throws Exception {
    createSet("seterr", "s");
    // A second s in the same namespace gives 409.
    ok(409, "POST", "/namespaces/seterr/configSets", "{\"configSets\":{\"name\":\"s\"}}");
    // 65 characters is over the accepted name length, so the create is refused with 400.
    ok(400, "POST", "/namespaces/seterr/configSets",
        "{\"configSets\":{\"name\":\"" + "x".repeat(65) + "\"}}");
    ok(404, "GET", "/namespaces/seterr/configSets/none", null);
    ok(404, "PUT", "/namespaces/seterr/configSets/none", "{\"configSets\":{\"displayName\":\"X\"}}");
    // Creating a set under a namespace that does not exist gives 404, not 400.
    ok(404, "POST", "/namespaces/nobody/configSets", "{\"configSets\":{\"name\":\"x\"}}");
    // The failed requests above left the namespace with its one set.
    assertEquals(List.of("s"), values(ok(200, "GET", "/namespaces/seterr/configSets", null),
        "configSets", "name"));
  }

  @Test
  void configJobs() throws Exception {
    createSet("cfg", "web");
    String set = "/namespaces/cfg/configSets/web";
    // No name in the body here; the config is named by the path. The answer wraps the created
    // config as items[0].configs.
    JsonNode app = ok(201, "POST", set + "/configs/app", "{\"configs\":{\"displayName\":\"A\","
        + "\"version\":{\"properties\":{\"k\":\"v\",\"url\":\"http://h:1/x\"},"
        + "\"propertyAttributes\":{\"final\":{\"k\":\"true\"}},\"message\":\"first\"}}}")
        .get("items").get(0).get("configs");
    // The first version of a new config is number 1 and is the selected one.
    assertEquals(1, app.get("version").get("versionId").asInt());
    assertTrue(app.get("version").get("selected").asBoolean());
    // A URL value with colons and slashes comes back unchanged, and propertyAttributes keep their
    // nesting by attribute, then property.
    assertEquals("http://h:1/x", app.get("version").get("properties").get("url").asText());
    assertEquals("true",
        app.get("version").get("propertyAttributes").get("final").get("k").asText());
    ok(201, "POST", set + "/configs/db", config("db", "{\"p\":\"1\"}"));
    // An array POST to the configs collection creates both configs in one request, each named by
    // its own body.
    ok(201, "POST", set + "/configs",
        "[" + config("c1", "{\"a\":\"1\"}") + "," + config("c2", "{\"b\":\"2\"}") + "]");
    List<String> latest = values(ok(200, "GET", set + "/configs", null), "configs", "name");
    // The latest set version lists app, db, c1 and c2.
    assertEquals(4, latest.size());
    // Set version 1 was made by the first config create and holds only app, so each create made a
    // new set version.
    assertEquals(List.of("app"), values(ok(200, "GET", set + "/versions/1/configs", null),
        "configs", "name"));
    // A config read without a version goes to the latest set version; the versions/1 path reads it
    // as of set version 1.
    assertEquals("A", ok(200, "GET", set + "/configs/app", null)
        .get("configs").get("displayName").asText());
    assertEquals("A", ok(200, "GET", set + "/versions/1/configs/app", null)
        .get("configs").get("displayName").asText());

    // PUT adds version 2 of app and selects it, answering with the changed config as items[0].
    JsonNode updated = ok(200, "PUT", set + "/configs/app", config("app", "{\"k\":\"v2\"}"))
        .get("items").get(0).get("configs").get("version");
    assertEquals(2, updated.get("versionId").asInt());
    assertTrue(updated.get("selected").asBoolean());
    // The earlier version is kept but is no longer selected.
    assertFalse(ok(200, "GET", set + "/configs/app/versions/1", null)
        .get("versions").get("selected").asBoolean());
    // A PUT to the collection updates several configs at once, each matched by its body's name.
    JsonNode both = ok(200, "PUT", set + "/configs",
        "[" + config("c1", "{\"a\":\"2\"}") + "," + config("c2", "{\"b\":\"3\"}") + "]");
    assertEquals(2, both.get("items").size());
    // c1's second version holds the updated value, so the array update gave each config a new
    // version.
    assertEquals("2", ok(200, "GET", set + "/configs/c1/versions/2", null)
        .get("versions").get("properties").get("a").asText());

    // Remember which set version holds db before deleting it.
    long before = ok(200, "GET", set + "/configs/db", null)
        .get("configs").get("configSetVersionId").asLong();
    // Delete answers 200; db then leaves the latest set version, while the older set version still
    // lists it.
    ok(200, "DELETE", set + "/configs/db", null);
    assertFalse(values(ok(200, "GET", set + "/configs", null), "configs", "name").contains("db"));
    assertTrue(values(ok(200, "GET", set + "/versions/" + before + "/configs", null), "configs",
        "name").contains("db"));
    // Version 3 was made by the multi-config create; the update of app made version 4.
    assertEquals(4, values(ok(200, "GET", set + "/versions/3/configs", null), "configs", "name")
        .size());
    // A version may carry property attributes alone.
    ok(201, "POST", set + "/configs/attrs",
        "{\"configs\":{\"version\":{\"propertyAttributes\":{\"final\":{\"k\":\"true\"}}}}}");
    // Version 1 of attrs keeps its attribute even though it has no properties.
    assertEquals("true", ok(200, "GET", set + "/configs/attrs/versions/1", null)
        .get("versions").get("propertyAttributes").get("final").get("k").asText());
  }

  @Test
  void configErrors() throws Exception {
    createSet("cfgerr", "web");
    String set = "/namespaces/cfgerr/configSets/web";
    // One good config, so the list check below shows that the failures added nothing.
    ok(201, "POST", set + "/configs/tax", config("tax", "{\"r\":\"5\"}"));
    // A config body without a version is refused with 400.
    ok(400, "POST", set + "/configs/bad", "{\"configs\":{\"displayName\":\"B\"}}");
    ok(404, "GET", set + "/configs/none", null);
    // PUT does not create: an unknown config gives 404.
    ok(404, "PUT", set + "/configs/none", config("none", "{\"a\":\"b\"}"));
    assertEquals(List.of("tax"), values(ok(200, "GET", set + "/configs", null), "configs", "name"));
    // An unknown set gives 404 when creating a config in it, yet listing a config's versions there
    // answers 400.
    ok(404, "POST", "/namespaces/cfgerr/configSets/ghost/configs/x", config("x", "{\"a\":\"b\"}"));
    ok(400, "GET", "/namespaces/cfgerr/configSets/ghost/configs/x/versions", null);
  }

  @Test
  void versionJobs() throws Exception {
    createSet("ver", "web");
    String set = "/namespaces/ver/configSets/web";
    ok(201, "POST", set + "/configs/app", config("app", "{\"k\":\"v\"}"));
    ok(200, "PUT", set + "/configs/app", config("app", "{\"k\":\"v2\"}"));
    JsonNode versions = ok(200, "GET", set + "/versions", null);
    // At least the create and the update each made a set version.
    assertTrue(versions.get("totalVersions").asInt() >= 2);
    // from and page_size page the set versions; a page size of 1 gives one entry.
    assertEquals(1, ok(200, "GET", set + "/versions?from=0&page_size=1", null)
        .get("versions").size());
    // versions/2 reads a set version by its number.
    assertEquals(2, ok(200, "GET", set + "/versions/2", null)
        .get("versions").get("versionId").asInt());

    // Config versions seen from the latest set version give only the version that set version
    // holds.
    JsonNode latest = ok(200, "GET", set + "/configs/app/versions", null);
    assertEquals(List.of("2"), values(latest, "versions", "versionId"));
    // Read through set version 1, app's versions give its version 1.
    assertEquals(List.of("1"), values(ok(200, "GET", set + "/versions/1/configs/app/versions",
        null), "versions", "versionId"));
    // The versions/selected=true filter keeps the selected version, 2.
    assertEquals(List.of("2"), values(ok(200, "GET",
        set + "/configs/app/versions?versions/selected=true", null), "versions", "versionId"));
    // Version 1 is no longer selected, so filtering under set version 1 leaves items empty.
    assertEquals(0, ok(200, "GET", set + "/versions/1/configs/app/versions?versions/selected=true",
        null).get("items").size());
    // An older config version stays readable with its own properties.
    assertEquals("v", ok(200, "GET", set + "/configs/app/versions/1", null)
        .get("versions").get("properties").get("k").asText());
    // A version number that was never made gives 404.
    ok(404, "GET", set + "/configs/app/versions/9", null);
  }

  @Test
  void queryOptions() throws Exception {
    ok(201, "POST", "/namespaces", "[{\"namespaces\":{\"name\":\"qa\",\"displayName\":\"Z\"}},"
        + "{\"namespaces\":{\"name\":\"qb\",\"displayName\":\"Y\"}}]");
    // fields keeps the asked field, and id and name come back as well, so the sorted keys are
    // exactly those three.
    JsonNode fields = ok(200, "GET", "/namespaces/qa?fields=namespaces/displayName", null);
    assertEquals(List.of("displayName", "id", "name"), sortedKeys(fields.get("namespaces")));
    // %3E and %3C are the URL-encoded > and <, so namespaces/name%3Eq filters on name against q;
    // sorting on displayName puts qb (Y) before qa (Z).
    List<String> sorted = values(ok(200, "GET",
        "/namespaces?sortKey=namespaces/displayName&namespaces/name%3Eq", null), "namespaces", "name");
    assertEquals(List.of("qb", "qa"), sorted);
    // from=0&to=0 keeps just the first entry of the name-sorted result.
    assertEquals(List.of("qa"), values(ok(200, "GET",
        "/namespaces?sortKey=namespaces/name&namespaces/name%3Eq&from=0&to=0", null),
        "namespaces", "name"));
    // start=1 skips the first entry, which leaves qb alone within the page size of 5.
    assertEquals(List.of("qb"), values(ok(200, "GET",
        "/namespaces?sortKey=namespaces/name&namespaces/name%3Eq&start=1&page_size=5", null),
        "namespaces", "name"));
    // Numbers compare as numbers: 10 > 9, where the strings compare the other way.
    assertFalse(values(ok(200, "GET", "/namespaces?namespaces/id%3E9", null), "namespaces", "id")
        .isEmpty());
    // A < filter and a >= filter together narrow the names to qa; %3E= encodes >=.
    assertEquals(List.of("qa"), values(ok(200, "GET",
        "/namespaces?namespaces/name%3Cqb&namespaces/name%3E=qa", null), "namespaces", "name"));
    // Without a sortKey, pages follow the key property, so walking them gives each item once.
    ok(201, "POST", "/namespaces", "[{\"namespaces\":{\"name\":\"pd\"}},{\"namespaces\":"
        + "{\"name\":\"pb\"}},{\"namespaces\":{\"name\":\"pc\"}},{\"namespaces\":{\"name\":\"pa\"}}]");
    List<String> walked = new ArrayList<>();
    // Two pages of two, starting at 0 and 2, over the four p names that lie between p and q.
    for (int start = 0; start < 4; start += 2) {
      walked.addAll(values(ok(200, "GET", "/namespaces?namespaces/name%3Ep&namespaces/name%3Cq"
          + "&start=" + start + "&page_size=2", null), "namespaces", "name"));
    }
    // The pages neither repeat nor skip entries, and they come in name order.
    assertEquals(List.of("pa", "pb", "pc", "pd"), walked);
    // An unknown query parameter and a non-numeric page_size are both refused with 400.
    ok(400, "GET", "/namespaces?bogus", null);
    ok(400, "GET", "/namespaces?page_size=x", null);
  }

  /**
   * sort(null) uses natural order, so the comparison does not depend on the JSON field order.
   */
  private static List<String> sortedKeys(JsonNode node) {
    List<String> keys = new ArrayList<>();
    node.fieldNames().forEachRemaining(keys::add);
    keys.sort(null);
    return keys;
  }
}
