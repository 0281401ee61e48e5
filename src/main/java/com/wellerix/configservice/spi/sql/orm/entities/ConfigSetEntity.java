/*
 * Maps one numbered version of a named config set inside a namespace. Each version row links to
 * the configs it contains and is the owning side of that link. Persist, merge, refresh and detach
 * flow from it to those configs. Its link to config versions and its namespace field are read back
 * from the other entities. The named queries look a set up either by exact version or by name with
 * the newest id first.
 */
package com.wellerix.configservice.spi.sql.orm.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
    // Ordering by id in descending order puts the most recently inserted row first, so the first
    // result is the latest stored set with that name in that namespace.
    @NamedQuery(name = "ConfigSet.findByNameAndNamespaceDesc", query = "SELECT cs FROM ConfigSetEntity cs WHERE cs.name = :name "
        + "AND cs.namespace.name = :namespace ORDER BY cs.id DESC"),
    @NamedQuery(name = "ConfigSet.findByNamespaceNameAndVersion", query = "SELECT cs FROM ConfigSetEntity cs WHERE cs.namespace.name = :namespace "
        + "AND cs.name = :name AND cs.version = :version")})
@Table(name = "CONFIG_SETS")
@SequenceGenerator(name = "CONFIGSET_SEQ", sequenceName = "configset_sequence")
public class ConfigSetEntity extends AbstractEntity
{
    public static final String ConfigSetEntityName = "ConfigSetEntity";

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
                    generator = "CONFIGSET_SEQ")
    @JsonIgnore
    Long id;

    // The version number cannot be changed by an update once the row is written, so a new version
    // means a new row.
    @Column(name = "VERSION", updatable = false, nullable = false)
    private Long version;

    // NamespaceEntity maps its configSet collection by this field, so the namespace column is
    // written from here.
    @ManyToOne(fetch = FetchType.LAZY)
    private NamespaceEntity namespace;

    // This side owns the link to configs; persist, merge, refresh and detach carry on to the
    // linked configs, but not remove, since other config set versions share them.
    @ManyToMany(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE,
                CascadeType.REFRESH, CascadeType.DETACH})
    private Set<ConfigEntity> configEntities;

    // This collection is the inverse of ConfigVersionEntity.configSetEntities. Only changes made
    // on that side are written to the link table.
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "configSetEntities")
    private Set<ConfigVersionEntity> configVersionEntities;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "NAME", length = 64)
    private String name;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "DISPLAY_NAME", length = 64)
    private String displayName;

    public Long getId()
    {
        return this.id;
    }

    @JsonIgnore
    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public NamespaceEntity getNamespaceEntity()
    {
        return this.namespace;
    }

    public void setNamespaceEntity(NamespaceEntity namespaceEntity)
    {
        this.namespace = namespaceEntity;
    }

    public Set<ConfigEntity> getConfigEntities()
    {
        return this.configEntities;
    }

    // The set is created on first add. Whether two configs count as the same is decided by
    // ConfigEntity's equals and hashCode.
    public void setConfigEntity(ConfigEntity config)
    {
        if (this.configEntities == null)
        {
            this.configEntities = new HashSet<ConfigEntity>();
        }
        this.configEntities.add(config);
    }

    // The given configs are added to any already present rather than replacing them. A null
    // argument throws a NullPointerException in the loop.
    public void setConfigEntities(Set<ConfigEntity> configs)
    {
        for (ConfigEntity c : configs)
        {
            this.setConfigEntity(c);
        }
    }

    public Set<ConfigVersionEntity> getConfigVersionEntities()
    {
        return this.configVersionEntities;
    }

    // Unlike setConfigEntities, this replaces the whole collection reference.
    public void setConfigVersionEntities(
        Set<ConfigVersionEntity> configVersionEntities)
    {
        this.configVersionEntities = configVersionEntities;
    }

    public Long getVersionId()
    {
        return this.version;
    }

    public void setVersionId(Long version)
    {
        this.version = version;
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
            .append("\", \"displayName\" : \"").append(this.getDisplayName())
            .append("\", \"createdTimestamp\" : \"")
            .append(this.getCreatedTimestamp().toString())
            .append("\", \"lastModifiedTimestamp\" : \"")
            .append(this.getLastModifiedTimestamp().toString())
            .append("\", \"message\" : \"").append(this.getMessage())
            .append("\" }");
        return str.toString();
    }
}
