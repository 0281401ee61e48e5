/*
 * Holds a namespace request with a final name and mutable display name, version, message and id.
 * Neither constructor sets id, and the three-argument one leaves version null. Swagger documents
 * name and displayName explicitly while hiding id and version.
 */
package com.wellerix.configservice.api.requests;

import io.swagger.annotations.ApiModelProperty;

public class NamespaceRequest {

   private Long id;
   private final String name;
   private String displayName;
   private Long version;
   private String message;

   public NamespaceRequest(String name, String displayName, String message) {
      this.name = name;
      this.displayName = displayName;
      this.message = message;
   }

   public NamespaceRequest(String name, String displayName, Long version,
                         String message) {
      this.name = name;
      this.displayName = displayName;
      this.version = version;
      this.message = message;
   }

   @ApiModelProperty(hidden = true)
   public Long getId() {
      return id;
   }

   @ApiModelProperty
   public String getName() {
      return name;
   }

   @ApiModelProperty
   public String getDisplayName() {
      return displayName;
   }

   @ApiModelProperty(hidden = true)
   public Long getVersion() {
      return version;
   }

   public String getMessage() {
      return message;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public void setVersion(Long version) {
      this.version = version;
   }

   public void setMessage(String message) {
      this.message = message;
   }
}
