package com.wellerix.configservice.api.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark NestedApi
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SwaggerOverwriteNestedAPI {
    /**
     * Parent API this nested api belongs to, parent should also have @Api annotation.
     * This is used to extract url path of parent api from the class provided, no need to override @Api#url()
     */
    Class parentApi();
    /**
     * This path will override the path annotated to method which returns the subResource.
     * i.e <b>@Path</b> value of method which returns the resource.
     * For ex: in a resource method(cluster api) which has path defined as
     * {@code
     * @Api(Events.class,parentMethodPath = "/{clusterName}/events",parentApiPath = "cluster")
     * @Path(value = "/{clusterName}/events")
     * public Events clusterEvents(@PathParam(value = "clusterName") String name)
     * }
     * parentMethodPath here will be "/{clusterName}/events"
     */
    String parentMethodPath();

    /**
     * The path of parent api , this is used to construct full url of nested resource considering all the parent resources
     * For ex: in case of @SwaggerOverwriteNestedAPI used at events api, parentApiPath field
     * could be specified as {@code @SwaggerOverwriteNestedAPI(parentApiPath = "cluster/{clusterName}/activities/{activityId}")}
     * which would result in /api/v30/cluster/{clusterName}/activities/{activityId}/events/{eventName} eventually.
     */
    String parentApiPath();

    /**
     * Any path parameters or query params which are used be the nested api but not used by parent will be required, hence contributed
     * by this annotation.
     */
    String[] pathParameters();
}
