/*
 * Persists one message a device reported: the device and product it came from, when it arrived,
 * its topic, a free-text detail and an optional position. The device fields are plain copies, not
 * a JPA relation. The repository therefore joins back to Terminal through resourceId when it needs
 * the customer or the serial number. The event ID comes from the database identity column, so it
 * has no setter.
 */
package com.ai.bss.terminal.event.model;

import java.util.Date;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 设备上报的事件。
 */
@Entity
public class TerminalEvent {

    /**
     * IDENTITY makes Hibernate run the insert at persist time to learn the key; before that,
     * eventId is null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long eventId;

    private Long resourceId;

    private Long resourceSpecId;

    /**
     * resourceName and imei are stored on the event itself, so a later rename of the terminal does
     * not change events already stored.
     */
    private String resourceName;

    private String imei;

    private Date eventTime;

    private String messageTopic;

    private String detailInfo;

    /**
     * If both position columns are null in a row, Hibernate loads this field as null rather than
     * as an empty EventPosition.
     */
    @Embedded
    private EventPosition eventPosition;

    public Long getEventId() {
        return eventId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getResourceSpecId() {
        return resourceSpecId;
    }

    public void setResourceSpecId(Long resourceSpecId) {
        this.resourceSpecId = resourceSpecId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public String getMessageTopic() {
        return messageTopic;
    }

    public void setMessageTopic(String messageTopic) {
        this.messageTopic = messageTopic;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public EventPosition getEventPosition() {
        return eventPosition;
    }

    public void setEventPosition(EventPosition eventPosition) {
        this.eventPosition = eventPosition;
    }
}
