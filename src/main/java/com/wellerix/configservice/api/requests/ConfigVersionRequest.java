/*
 * Carries a config version request: a properties map, optional attributes, a selected flag and
 * identifying names and ids. All fields are mutable. Two pairs of accessors alias one field:
 * getConfigName/getConfig and setConfigName/setConfig both read and write configName. The only
 * setter for configSetVersionId is setConfigSetId. Getters for ids, names and the config set are
 * hidden from Swagger, leaving properties, selected, propertyAttributes and message documented.
 */
package com.wellerix.configservice.api.requests;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

public class ConfigVersionRequest {

   private Long configVersionId;
   private Boolean selected;
   private Map<String, String> properties;
   private Map<String, String> propertyAttributes;
   private String namespaceName;
   private String configSetName;
   private Long configSetVersionId;
   private String configName;
   private String message;

   /**
    * Sets only properties; selected is a Boolean and stays null, not false, as do all ids and
    * names.
    */
   public ConfigVersionRequest(Map<String, String> properties) {
      this.properties = properties;
   }

   /**
    * Argument order differs from field order, with configName before configSetName and
    * namespaceName near the end; callers must match it exactly.
    */
   public ConfigVersionRequest(Map<String, String> properties, Map<String, String> propertyAttributes,
                               Boolean selected, Long configVersionId, String configName, String configSetName,
                               Long configSetVersionId, String namespaceName, String message) {
      this.properties = properties;
      this.propertyAttributes = propertyAttributes;
      this.selected = selected;
      this.configVersionId = configVersionId;
      this.namespaceName = namespaceName;
      this.configSetName = configSetName;
      this.configSetVersionId = configSetVersionId;
      this.configName = configName;
      this.message = message;
   }

   @ApiModelProperty(hidden = true)
   public Long getConfigVersionId() {
      return this.configVersionId;
   }

   public void setConfigVersionId(Long configVersionId) {
      this.configVersionId = configVersionId;
   }

   @ApiModelProperty(hidden = true)
   public String getConfigName() {
      return configName;
   }

   public void setConfigName(String configName) {
      this.configName = configName;
   }

   /**
    * Names the documented field properties explicitly in the Swagger model.
    */
   @ApiModelProperty(name = "properties")
   public Map<String, String> getProperties() {
      return properties;
   }

   public void setSelected(Boolean selected) {
      this.selected = selected;
   }

   public Boolean getSelected() {
      return selected;
   }

   public void setProperties(Map<String, String> properties) {
      this.properties = properties;
   }

   public Map<String, String> getPropertyAttributes() {
      return propertyAttributes;
   }

   public void setPropertyAttributes(Map<String, String> propertyAttributes) {
      this.propertyAttributes = propertyAttributes;
   }

   @ApiModelProperty(hidden = true)
   public String getNamespaceName() {
      return namespaceName;
   }

   public void setNamespaceName(String namespaceName) {
      this.namespaceName = namespaceName;
   }

   @ApiModelProperty(hidden = true)
   public String getConfigSetName() {
      return configSetName;
   }

   public void setConfigSetName(String configSetName) {
      this.configSetName = configSetName;
   }

   @ApiModelProperty(hidden = true)
   public Long getConfigSetVersionId() {
      return configSetVersionId;
   }

   /**
    * Writes configSetVersionId despite its name; getConfigSetVersionId reads it back.
    */
   public void setConfigSetId(Long configSetId) {
      this.configSetVersionId = configSetId;
   }

   @ApiModelProperty(hidden = true)
   public String getConfig() {
      return configName;
   }

   public void setConfig(String configName) {
      this.configName = configName;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }
}
