/*
 * Maps one numbered revision of a config's content. The revision's properties and property
 * attributes are stored as text LOBs, and a selected flag is kept alongside them. Each revision
 * belongs to one config and is linked to the config sets that include it; this side owns both
 * links. A unique index on config and version allows only one row per config for each version
 * number. The content getters, the config link and the config sets are hidden from JSON, so the id
 * is the only field that JSON output certainly includes.
 */
package com.wellerix.configservice.spi.sql.orm.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@NamedQueries({
    // The first query fetches one exact revision of a config. The second lists a config's
    // revisions with the newest id first. The third finds the revisions linked to a given config
    // set.
    @NamedQuery(name = "ConfigVersion.findByConfigVersionAndConfigEntity", query = "SELECT cv FROM ConfigVersionEntity cv WHERE "
        + "cv.version = :version AND cv.config = :configEntity"),
    @NamedQuery(name = "ConfigVersion.findByConfigEntityDesc", query = "SELECT cv FROM ConfigVersionEntity cv WHERE "
        + "cv.config = :configEntity ORDER BY cv.id DESC"),
    @NamedQuery(name = "ConfigVersion.findByConfigSet", query = "SELECT cv FROM ConfigVersionEntity cv WHERE "
        + "cv.configSetEntities = :configSet")})
@Table(name = "CONFIG_VERSIONS", indexes = {
    @Index(name = "config_version_id_index", columnList = "ID", unique = true),
    @Index(name = "version_index", columnList = "CONFIG_ID, VERSION", unique = true)})
@SequenceGenerator(name = "CONFIGVERSION_SEQ",
                   sequenceName = "configversion_sequence")
public class ConfigVersionEntity extends AbstractEntity
{
    public static final String ConfigVersionEntityName = "ConfigVersionEntity";

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
                    generator = "CONFIGVERSION_SEQ")
    @JsonIgnore
    @Column(name = "id")
    private Long id;

    @Column(name = "VERSION", updatable = false, nullable = false)
    private Long version;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "NAME", length = 64)
    private String name;

    // A primitive boolean starts as false on a new entity and cannot hold null.
    @Column(name = "selected", insertable = true, updatable = true,
            nullable = false)
    private boolean selected;

    // Lazy loading asks the provider to fetch the LOB only when it is first read, which keeps list
    // queries light.
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "properties", nullable = false, insertable = true)
    @Lob
    private String properties;

    @Basic(fetch = FetchType.LAZY)
    @Column(name = "property_attributes", nullable = true, insertable = true)
    @Lob
    private String propertyAttributes;

    // ConfigEntity maps its version collection by this field, so this side writes the config
    // column that the unique index uses.
    @ManyToOne(fetch = FetchType.LAZY)
    private ConfigEntity config;

    // This is the owning side of the link that ConfigSetEntity.configVersionEntities reads through
    // mappedBy.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "configSets", referencedColumnName = "id",
                nullable = false)
    private List<ConfigSetEntity> configSetEntities;

    @JsonProperty
    public Long getId()
    {
        return this.id;
    }

    @JsonIgnore
    public void setId(Long id)
    {
        this.id = id;
    }

    // The Boolean is unboxed into the primitive field, so passing null throws a
    // NullPointerException.
    public void setSelected(Boolean selected)
    {
        this.selected = selected;
    }

    public Boolean getSelected()
    {
        return this.selected;
    }

    @JsonIgnore
    public String getProperties()
    {
        return this.properties;
    }

    public void setProperties(String properties)
    {
        this.properties = properties;
    }

    @JsonIgnore
    public String getPropertyAttributes()
    {
        return this.propertyAttributes;
    }

    public void setPropertyAttributes(String propertyAttributes)
    {
        this.propertyAttributes = propertyAttributes;
    }

    @JsonIgnore
    public ConfigEntity getConfigEntity()
    {
        return this.config;
    }

    public void setConfigEntity(ConfigEntity configEntity)
    {
        this.config = configEntity;
    }

    // Adds the config set unless one with the same id is already present.
    public void setConfigSetEntity(ConfigSetEntity configSetEntity)
    {
        if (this.configSetEntities == null)
        {
            this.configSetEntities = new ArrayList<ConfigSetEntity>();
        }
        boolean toBeAdded = true;
        for (ConfigSetEntity csEntity : this.configSetEntities)
        {
            // Matching is by id only. Two config sets that are not yet persisted both have a null
            // id, so the second one is skipped. For example, with set id 4 present, adding id 4
            // again does nothing, while id 5 is appended.
            if (Objects.equals(csEntity.getId(), configSetEntity.getId()))
            {
                toBeAdded = false;
            }
        }
        if (toBeAdded)
        {
            this.configSetEntities.add(configSetEntity);
        }
    }

    @JsonIgnore
    public List<ConfigSetEntity> getConfigSetEntities()
    {
        return this.configSetEntities;
    }

    public Long getVersionId()
    {
        return this.version;
    }

    public void setVersionId(Long version)
    {
        this.version = version;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        // The id, version and both timestamps are turned into text with toString, so each must be
        // non-null when this is called.
        str.append("{ ").append("\"id\" : \"").append(this.getId().toString())
            .append("\", \"versionId\" : \"").append(this.getVersionId().toString())
            .append("\", \"name\" : \"").append(this.getName())
            .append("\", \"createdTimestamp\" : \"")
            .append(this.getCreatedTimestamp().toString())
            .append("\", \"lastModifiedTimestamp\" : \"")
            .append(this.getLastModifiedTimestamp().toString())
            .append("\", \"message\" : \"").append(this.getMessage())
            .append("\" }");
        return str.toString();
    }
}
