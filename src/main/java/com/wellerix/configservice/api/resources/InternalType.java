/*
 * Lists the config service's own resource types and turns each one into a Resource.Type, reusing a
 * type already known by that name.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.spi.Resource;

/**
 * The types of resources that are internal to the configservice
 */
public enum InternalType {

    Namespace(),
    ConfigSet(),
    ConfigSetVersion(),
    Config(),
    ConfigVersion(),
    Property();

    public Resource.Type getType() {
        String name = name();
        Resource.Type type = Resource.Type.getType(name);

        if (type == null) {
            // The ordinal comes from declaration order, and ResourceInstanceFactoryImpl maps it
            // back to this enum.
            type = new Resource.Type(name(), ordinal());
        }
        return type;
    }
}
