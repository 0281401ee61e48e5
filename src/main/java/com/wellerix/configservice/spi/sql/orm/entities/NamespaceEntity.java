/*
 * Maps a uniquely named namespace that groups config sets. The NAME column is unique both through
 * the column definition and through a named index. Config sets hold the foreign key, and every
 * operation cascades to them. The id is exposed to JSON through its getter but never accepted from
 * JSON.
 */
package com.wellerix.configservice.spi.sql.orm.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@NamedQueries({@NamedQuery(name = "Namespace.findByName", query = "SELECT ns FROM NamespaceEntity ns WHERE ns.name = :name")})
@Table(name = "NAMESPACES", indexes = @Index(name = "name_index",
                                             columnList = "NAME", unique = true))
@SequenceGenerator(name = "NAMESPACE_SEQ", sequenceName = "namespace_sequence")
public class NamespaceEntity extends AbstractEntity
{
    public static final String NamespaceEntityName = "NamespaceEntity";

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
                    generator = "NAMESPACE_SEQ")
    @JsonIgnore
    Long id;

    // CascadeType.ALL means removing a namespace also removes its config sets. Those sets do not
    // cascade removal further to their configs.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "namespace",
               cascade = CascadeType.ALL)
    private Set<ConfigSetEntity> configSet;

    @NotNull
    @Size(min = 1, max = 64)
    @Column(name = "NAME", unique = true, length = 64)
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

    public Set<ConfigSetEntity> getConfigSet()
    {
        return this.configSet;
    }

    // The collection is replaced as a whole. Because this is the inverse side, the links are
    // written only from each ConfigSetEntity's namespace field.
    public void setConfigSet(Set<ConfigSetEntity> configSet)
    {
        this.configSet = configSet;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        // The id and both timestamps are turned into text with toString, so each must be non-null
        // when this is called.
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
