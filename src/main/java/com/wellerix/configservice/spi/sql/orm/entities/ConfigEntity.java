/*
 * Maps a named configuration that belongs to one namespace. Each config can be linked to many
 * config sets and owns its version rows. Version rows are saved and removed along with the config,
 * while config sets and the namespace are only referenced. The add-style setters create their
 * collections on first use and skip duplicate config sets, and clone builds a detached copy
 * through those same setters. Only the id getter shows the id in JSON; the setter is hidden from
 * it.
 */
package com.wellerix.configservice.spi.sql.orm.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@NamedQueries({
    // Finds a config by namespace name, linked config set and config name. The config-set
    // condition compares the collection path with the csEntity parameter.
    @NamedQuery(name = "Config.findByNamespaceConfigSetAndName", query = "SELECT cg FROM ConfigEntity cg WHERE cg.namespace.name = :namespace AND "
        + "cg.configSetEntities = :csEntity AND cg.name = :name")})
@Table(name = "CONFIGS")
@SequenceGenerator(name = "CONFIG_SEQ", sequenceName = "config_sequence")
public class ConfigEntity extends AbstractEntity
{
    public static final String ConfigEntityName = "ConfigEntity";

    // The id comes from config_sequence when the row is persisted, so it stays null on a new
    // entity until then.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
                    generator = "CONFIG_SEQ")
    @JsonIgnore
    Long id;

    // The version rows hold the config column through their config field, so this side is not the
    // owner. CascadeType.ALL means persisting, merging or removing a config also does so for its
    // versions.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "config",
               cascade = CascadeType.ALL)
    private Set<ConfigVersionEntity> configVersionEntities;

    // The JoinColumn annotation on a ManyToMany names the link column. ConfigSetEntity declares
    // its own ManyToMany to configs without mappedBy.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "configset_id", referencedColumnName = "id",
                nullable = false)
    private List<ConfigSetEntity> configSetEntities;

    // The field name namespace is the path that the named query navigates with cg.namespace.name.
    @ManyToOne(fetch = FetchType.LAZY)
    private NamespaceEntity namespace;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "NAME", length = 64)
    private String name;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "DISPLAY_NAME", length = 64)
    private String displayName;

    // The id is written to JSON through this getter, although the field itself carries JsonIgnore.
    @JsonProperty
    public Long getId()
    {
        return this.id;
    }

    // Because the setter is ignored, an id in incoming JSON is not applied.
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

    public List<ConfigSetEntity> getConfigSetEntities()
    {
        return this.configSetEntities;
    }

    // Adds the config set unless one with the same name and version is already present.
    public void setConfigSetEntity(ConfigSetEntity configSet)
    {
        // The list starts as null on a new entity, so it is created on first add rather than at
        // construction.
        if (this.configSetEntities == null)
        {
            this.configSetEntities = new ArrayList<ConfigSetEntity>();
        }
        // For example, if the list already holds a set named prod at version 2, adding another
        // prod at version 2 leaves the list unchanged, while prod at version 3 is appended. The
        // loop keeps running after a match.
        boolean toBeAdded = true;
        for (ConfigSetEntity csEntity : this.configSetEntities)
        {
            // Duplicates are found by name and version. Objects.equals also treats two null
            // values as equal.
            if (Objects.equals(csEntity.getVersionId(), configSet.getVersionId())
                && Objects.equals(csEntity.getName(), configSet.getName()))
            {
                toBeAdded = false;
            }
        }
        if (toBeAdded)
        {
            this.configSetEntities.add(configSet);
        }
    }

    public Set<ConfigVersionEntity> getConfigVersionEntities()
    {
        return this.configVersionEntities;
    }

    // Like setConfigSetEntity, this creates the set on first add.
    public void setConfigVersionEntity(ConfigVersionEntity cvEntity)
    {
        if (this.configVersionEntities == null)
        {
            this.configVersionEntities = new HashSet<ConfigVersionEntity>();
        }
        this.configVersionEntities.add(cvEntity);
    }

    // The config-set links are copied through setConfigSetEntity, so any duplicates collapse in
    // the copy. The namespace and the config sets are shared references rather than copies. The
    // version rows are not copied. The list of config sets must not be null, because the loop
    // iterates it directly.
    @Override
    public ConfigEntity clone()
    {
        ConfigEntity cEntity = new ConfigEntity();
        for (ConfigSetEntity cgsEntity : this.getConfigSetEntities())
        {
            cEntity.setConfigSetEntity(cgsEntity);
        }
        cEntity.setNamespaceEntity(this.getNamespaceEntity());
        cEntity.setName(this.getName());
        cEntity.setDisplayName(this.getDisplayName());
        cEntity.setId(this.getId());
        cEntity.setMessage(this.getMessage());
        cEntity.setCreatedTimestamp(this.getCreatedTimestamp());
        cEntity.setLastModifiedTimestamp(this.getLastModifiedTimestamp());

        return cEntity;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        // The id and both timestamps are turned into text with toString, so each must be non-null.
        // Name, display name and message are appended as they are, which gives null when they are
        // unset.
        str.append("{ ").append("\"id\" : \"").append(this.getId().toString())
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
