/*
 * Holds a config-set version request whose name is final. The version id, namespace name and
 * message stay mutable, and only the namespace name is hidden from the Swagger model.
 */
package com.wellerix.configservice.api.requests;

import io.swagger.annotations.ApiModelProperty;

public class ConfigSetVersionRequest {

   private Long versionId;
   private final String name;
   private String namespaceName;
   private String message;

   public ConfigSetVersionRequest(String configSetName) {
      this.name = configSetName;
   }

   /**
    * The csId argument is stored as versionId; the single-argument constructor leaves it,
    * namespaceName and message null.
    */
   public ConfigSetVersionRequest(String configSetName, Long csId,
                                  String namespaceName, String message) {
      this.name = configSetName;
      this.versionId = csId;
      this.namespaceName = namespaceName;
      this.message = message;
   }

   public Long getVersionId() {
      return versionId;
   }

   public String getName() {
      return name;
   }

   public String getMessage() {
      return message;
   }

   public void setVersionId(Long csId) {
      this.versionId = csId;
   }

   @ApiModelProperty(hidden = true)
   public String getNamespaceName() {
      return namespaceName;
   }

   public void setNamespaceName(String namespaceName) {
      this.namespaceName = namespaceName;
   }

   public void setMessage(String message) {
      this.message = message;
   }
}
