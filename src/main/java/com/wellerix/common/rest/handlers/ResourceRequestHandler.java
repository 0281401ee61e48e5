/*
 * Turns one Request into a Result. handleRequest first applies the raw query string to the
 * resource's QueryImpl: fields, sortKey and paging terms, with every other term becoming a
 * comparison predicate, all ANDed together. It then dispatches on the HTTP method to the
 * ClusterController. GET runs the query itself and renders a collection as {"items":[...]} or a
 * single resource as one object, embedding any sub-resource collections named in fields. POST and
 * PUT build a RequestImpl from the JSON body, flattened into slash-separated property ids, and
 * render the resources associated with the returned status. Checked failures become 404, 409 or
 * 400 entities, and any other runtime failure becomes a logged 500.
 */
package com.wellerix.common.rest.handlers;

import com.wellerix.common.rest.exception.InvalidQueryException;
import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ObjectNotFoundException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.UnsupportedPropertyException;
import com.wellerix.common.rest.predicate.operators.EqualsOperator;
import com.wellerix.common.rest.predicate.operators.GreaterEqualsOperator;
import com.wellerix.common.rest.predicate.operators.GreaterOperator;
import com.wellerix.common.rest.predicate.operators.LessOperator;
import com.wellerix.common.rest.predicate.operators.RelationalOperator;
import com.wellerix.common.rest.predicate.predicates.AndPredicate;
import com.wellerix.common.rest.query.QueryImpl;
import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.service.Result;
import com.wellerix.common.rest.spi.ClusterController;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.RequestImpl;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.util.ClusterControllerHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles every request: reads the query string and the JSON body, runs the request against the
 * cluster controller and renders the resources, or the failure, as JSON.
 */
public class ResourceRequestHandler implements RequestHandler {

  private static final Logger LOG = LoggerFactory.getLogger(ResourceRequestHandler.class);
  private static final ObjectMapper MAPPER = new ObjectMapper();
  /**
   * Body objects are flattened into property ids of at most this many segments; an object met at
   * the last segment is kept whole as its JSON text.
   */
  private static final int MAX_PROPERTY_ID_SEGMENTS = 3;

  @Override
  public Result handleRequest(Request request) {
    // Every exception escaping the steps below is turned into an error entity by the catches that
    // follow, so callers always get a Result.
    try {
      ResourceInstance resource = request.getResource();
      QueryImpl query = resource.getQuery();
      // The query string is applied for every method, so PUT and DELETE also filter by its
      // predicates, and the fields returned here drive sub-resource embedding on GET.
      Set<String> fields = applyQueryString(query, request.getUriInfo().getRequestUri().getRawQuery());
      Resource.Type type = resource.getResourceDefinition().getType();
      ClusterController controller = ClusterControllerHelper.getClusterController();
      switch (request.getRequestType()) {
        case GET:
          return handleGet(resource, fields);
        // Creation answers 201 with the resources the controller associates with its status.
        case POST:
          return new Result(201, renderItems(controller.createResources(type,
              createRequest(request.getBody(), query))));
        case PUT:
          return new Result(200, renderItems(controller.updateResources(type,
              createRequest(request.getBody(), query), query.createPredicate())));
        // DELETE reaches this branch; the controller's status is discarded and the answer is 200
        // with no entity.
        default:
          controller.deleteResources(type, createRequest(request.getBody(), query),
              query.createPredicate());
          return new Result(200, null);
      }
    } catch (ObjectNotFoundException | NoSuchResourceException
        | NoSuchParentResourceException e) {
      return error(404, e);
    } catch (ResourceAlreadyExistsException e) {
      return error(409, e);
    } catch (SystemException | InvalidQueryException | UnsupportedPropertyException
        | NumberFormatException e) {
      // NumberFormatException is unchecked, so this catch must stay ahead of the RuntimeException
      // one; that way a non-numeric page value such as from=abc answers 400, not 500.
      return error(400, e);
    } catch (RuntimeException e) {
      LOG.error("Request failed", e);
      return error(500, e);
    }
  }

  private Result handleGet(ResourceInstance resource, Set<String> fields)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException {
    List<Resource> resources = resource.getQuery().execute();
    // A collection never gives 404; an empty match renders as {"items":[]}.
    if (resource.isCollectionResource()) {
      return new Result(200, Collections.singletonMap("items", render(resources)));
    }
    if (resources.isEmpty()) {
      throw new NoSuchResourceException("The requested resource doesn't exist: "
          + resource.getResourceDefinition().getSingularName() + " not found");
    }
    Map<String, Object> rendered = render(resources.get(0));
    for (Map.Entry<String, ResourceInstance> subResource : resource.getSubResources().entrySet()) {
      // A sub-collection is embedded only when fields names its plural name, e.g.
      // fields=namespaces; its own query carries none of this request's query string.
      if (fields.contains(subResource.getKey())) {
        rendered.put(subResource.getKey(), render(subResource.getValue().getQuery().execute()));
      }
    }
    return new Result(200, rendered);
  }

  /**
   * Sets the query's fields, sort key, page and predicate from the raw query string.
   *
   * @return the requested fields
   */
  private Set<String> applyQueryString(QueryImpl query, String rawQuery)
      throws InvalidQueryException {
    Set<String> fields = new HashSet<>();
    Map<String, Integer> page = new HashMap<>();
    List<Predicate> predicates = new ArrayList<>();
    // A null raw query yields no terms. Splitting before decoding keeps an encoded %26 inside a
    // value from starting a new term.
    for (String term : rawQuery == null ? new String[0] : rawQuery.split("&")) {
      term = URLDecoder.decode(term, StandardCharsets.UTF_8);
      int index = indexOfOperator(term);
      // Empty terms, as from a doubled or trailing &, are skipped.
      if (term.isEmpty()) {
        continue;
      } else if (index <= 0) {
        throw new InvalidQueryException("Invalid query term: '" + term + "'");
      }
      String name = term.substring(0, index);
      String value = term.substring(index + 1);
      // These keys count only with "="; "fields<x" becomes an ordinary predicate instead.
      if (term.charAt(index) == '=' && name.equals("fields")) {
        fields.addAll(Arrays.asList(value.split(",")));
      } else if (term.charAt(index) == '=' && name.equals("sortKey")) {
        query.setSortKey(value);
      } else if (term.charAt(index) == '=' && Arrays.asList("page_size", "from", "start", "to",
          "end").contains(name)) {
        // start and end are aliases of from and to. A repeated key keeps the last value, and a
        // non-numeric one throws NumberFormatException.
        page.put(name.equals("start") ? "from" : name.equals("end") ? "to" : name,
            Integer.valueOf(value));
      } else {
        predicates.add(toPredicate(term, index));
      }
    }
    query.setRequestedPropertyIds(fields);
    // Paging is switched on only when a page term appears; without one, execute returns every
    // match, sorted only if sortKey is set.
    if (!page.isEmpty()) {
      query.setPageRequest(page.get("from"), page.get("to"), page.get("page_size"));
    }
    if (!predicates.isEmpty()) {
      query.setUserPredicate(new AndPredicate(predicates));
    }
    return fields;
  }

  private static int indexOfOperator(String term) {
    for (int i = 0; i < term.length(); i++) {
      // The first of '=', '<' or '>' splits the term, so in "a>=5" the split falls on '>' at index
      // 1.
      if ("=<>".indexOf(term.charAt(i)) != -1) {
        return i;
      }
    }
    return -1;
  }

  private static Predicate toPredicate(String term, int index) throws InvalidQueryException {
    RelationalOperator operator;
    String value = term.substring(index + 1);
    if (term.charAt(index) == '=') {
      operator = new EqualsOperator();
    } else if (term.charAt(index) == '<') {
      operator = new LessOperator();
    } else if (value.startsWith("=")) {
      operator = new GreaterEqualsOperator();
      value = value.substring(1);
    } else {
      operator = new GreaterOperator();
    }
    return operator.toPredicate(term.substring(0, index), value);
  }

  /**
   * One property map per object of the body, each with the path ids added.
   */
  private static RequestImpl createRequest(String body, QueryImpl query) throws SystemException {
    Set<Map<String, Object>> propertyMaps = new HashSet<>();
    try {
      // A null or blank body gives no property maps. Anything else must parse as JSON, otherwise
      // the IOException becomes a SystemException and so a 400.
      JsonNode root = body == null || body.trim().isEmpty() ? null : MAPPER.readTree(body);
      // An array contributes one map per element; an object, or any other single node, contributes
      // one map.
      Iterator<JsonNode> items = root == null ? Collections.emptyIterator()
          : root.isArray() ? root.elements() : Collections.singleton(root).iterator();
      while (items.hasNext()) {
        Map<String, Object> propertyMap = new HashMap<>();
        flatten(items.next(), null, 0, propertyMap);
        // These are added after flattening, so path ids override body values under the same
        // property id.
        propertyMap.putAll(query.getKeyProperties());
        // Maps live in a set, so two identical array elements produce a single map.
        propertyMaps.add(propertyMap);
      }
    } catch (IOException e) {
      throw new SystemException("Invalid request body: " + e.getMessage(), e);
    }
    return new RequestImpl(null, propertyMaps, null, null);
  }

  private static void flatten(JsonNode node, String propertyId, int segments,
                              Map<String, Object> propertyMap) {
    // Example: {"a":{"b":{"c":{"d":1}}}} yields "a/b/c" holding the text {"d":1}, because descent
    // stops at the third segment; {"a":{"x":1}} yields "a/x" holding "1".
    if (node.isObject() && segments < MAX_PROPERTY_ID_SEGMENTS) {
      node.fields().forEachRemaining(field -> flatten(field.getValue(),
          propertyId == null ? field.getKey() : propertyId + "/" + field.getKey(),
          segments + 1, propertyMap));
    } else if (propertyId != null) {
      // Scalars become their text, JSON null becomes a null value, and arrays and capped objects
      // become their JSON text; a non-object root has no property id and adds nothing.
      propertyMap.put(propertyId,
          node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString());
    }
  }

  private static Map<String, Object> renderItems(RequestStatus status) {
    return Collections.singletonMap("items", render(status == null
        ? Collections.emptyList() : new ArrayList<>(status.getAssociatedResources())));
  }

  private static List<Map<String, Object>> render(List<Resource> resources) {
    List<Map<String, Object>> rendered = new ArrayList<>();
    for (Resource resource : resources) {
      rendered.add(render(resource));
    }
    return rendered;
  }

  /**
   * Renders each category as nested objects: "namespaces/name" becomes {"namespaces":{"name":..}}.
   */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> render(Resource resource) {
    Map<String, Object> rendered = new LinkedHashMap<>();
    for (Map.Entry<String, Map<String, Object>> category :
        resource.getPropertiesMap().entrySet()) {
      Map<String, Object> node = rendered;
      // A null category puts its properties at the top level. "a/b" creates or reuses nested maps
      // a then b, so categories that share a prefix merge into one object.
      if (category.getKey() != null) {
        for (String segment : category.getKey().split("/")) {
          node = (Map<String, Object>) node.computeIfAbsent(segment, s -> new LinkedHashMap<>());
        }
      }
      node.putAll(category.getValue());
    }
    return rendered;
  }

  /**
   * The entity is {"status":N,"message":...}; the message is null when the exception has none.
   */
  private static Result error(int status, Exception e) {
    Map<String, Object> entity = new LinkedHashMap<>();
    entity.put("status", status);
    entity.put("message", e.getMessage());
    return new Result(status, entity);
  }
}
