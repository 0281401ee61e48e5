/*
 * Request body for a config set: a final name and three optional strings. They are exposed through
 * getters whose Swagger annotations shape the API model.
 */
package com.wellerix.configservice.api.requests;

import io.swagger.annotations.ApiModelProperty;

/**
 * The name is fixed at construction; displayName, namespaceName and message can be filled later.
 * Only namespaceName is hidden from the Swagger model.
 */
public class ConfigSetRequest {

   private final String name;
   private String displayName;
   private String namespaceName;
   private String message;

   /**
    * The other fields stay null with this constructor.
    */
   public ConfigSetRequest(String configSetName) {
      this.name = configSetName;
   }

   /**
    * Sets all four fields at once; any of the last three may be null.
    */
   public ConfigSetRequest(String configSetName, String displayName, String namespaceName,
                           String message) {
      this.name = configSetName;
      this.displayName = displayName;
      this.namespaceName = namespaceName;
      this.message = message;
   }

   @ApiModelProperty
   public String getName() {
      return name;
   }

   @ApiModelProperty
   public String getDisplayName() {
      return displayName;
   }

   /**
    * Hidden from the Swagger model only; the getter still returns the value.
    */
   @ApiModelProperty(hidden = true)
   public String getNamespaceName() {
      return namespaceName;
   }

   public String getMessage() {
      return message;
   }
}
