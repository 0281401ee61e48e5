/*
 * Gives every entity that extends it a message column and two timestamp columns. As a
 * @MappedSuperclass it has no table of its own; its columns appear in each subclass's table.
 */
package com.wellerix.configservice.spi.sql.orm.entities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Fields shared by every entity: a message and the creation and last modification times.
 */
@MappedSuperclass
public abstract class AbstractEntity
{
    // Utils.verifyMsgStrSizeWithinLimits lets messages of up to 256 characters through.
    @Column(name = "MESSAGE", length = 256)
    private String message;

    /**
     * TIMESTAMP keeps both date and time. Nothing in this class sets the timestamps, so callers
     * must set them before persisting.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED_TIMESTAMP")
    private Date createdTimestamp;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_MODIFIED_TIMESTAMP")
    private Date lastModifiedTimestamp;

    public String getMessage()
    {
        return this.message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Date getCreatedTimestamp()
    {
        return this.createdTimestamp;
    }

    public void setCreatedTimestamp(Date createdTimestamp)
    {
        this.createdTimestamp = createdTimestamp;
    }

    public Date getLastModifiedTimestamp()
    {
        return this.lastModifiedTimestamp;
    }

    /**
     * The setters store the Date reference itself, so later changes to that Date alter the entity.
     */
    public void setLastModifiedTimestamp(Date lastModifiedTimestamp)
    {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }
}
