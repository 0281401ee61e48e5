package com.wellerix.configservice.api.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention on types, so it can be read by reflection from resource classes.
 * preferredParent names the resource under which a flattened resource appears in the breadcrumb.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SwaggerPreferredParent {

    /**
     * Creates an alternative breadcrumb to be displayed by UI for a flattened resource.
     * For example: Resource "ParancelResource.class" is mapped as root resource at "/parcels"
     * but it can be found through a cluster hence full path could be "/clusters/{clusterName}/parcels/{parcelVersion}".
     * This attribute would ideally be used with
     * {@link} SwaggerBreadcrumb(SwaggerBreadcrumb.Combine.BRIDGES_FLATTENED)
     * {@code @code {@link SwaggerPreferredParent(preferredParent = ServicesResource.class)
     * class ParcelResource{
     * ...
     * }
     * }
     * This also hints UI that in which order to find breadcrumb resources and which part of API path to display
     */
    Class preferredParent();
}
