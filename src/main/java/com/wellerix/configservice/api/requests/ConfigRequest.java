/*
 * Carries the fields of a config request. Only name is final and fixed by a constructor, while id,
 * namespace, config-set name, config-set version id and version info have setters. Every getter
 * except getName and getDisplayName is marked hidden for Swagger, so the documented model exposes
 * only those two.
 */
package com.wellerix.configservice.api.requests;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

public class ConfigRequest {

   private Long id;
   private final String name;
   private String displayName;
   private String namespace;
   private String configSetName;
   private Long configSetVersionId;
   private Map<String, Object> configVersionInfo;

   /**
    * Leaves every field but name null until a setter fills it.
    */
   public ConfigRequest(String configName) {
      this.name = configName;
   }

   /**
    * Arguments do not follow field order: namespace comes last, after configVersionInfo, and id is
    * left null.
    */
   public ConfigRequest(String configName, String configDisplayName, String configSetName,
                        Long configSetVersionId, Map<String, Object> configVersionInfo,
                        String namespace) {
      this.name = configName;
      this.displayName = configDisplayName;
      this.namespace = namespace;
      this.configSetName = configSetName;
      this.configSetVersionId = configSetVersionId;
      this.configVersionInfo = configVersionInfo;
   }

   @ApiModelProperty(hidden = true)
   public Long getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   @ApiModelProperty(hidden = true)
   public String getNamespace() {
      return namespace;
   }

   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   @ApiModelProperty(hidden = true)
   public String getConfigSetName() {
      return configSetName;
   }

   /**
    * The parameter named configSet is stored as configSetName.
    */
   public void setConfigSetName(String configSet) {
      this.configSetName = configSet;
   }

   @ApiModelProperty(hidden = true)
   public Long getConfigSetVersionId() {
      return configSetVersionId;
   }

   public void setConfigSetVersionId(Long configSetVersionId) {
      this.configSetVersionId = configSetVersionId;
   }

   @ApiModelProperty(hidden = true)
   public Map<String, Object> getConfigVersionInfo() {
      return configVersionInfo;
   }

   public void setConfigVersionInfo(Map<String, Object> configsInfo) {
      this.configVersionInfo = configsInfo;
   }
}
