/*
 * Stores a longitude and latitude pair. TerminalEvent embeds it, so both values are columns of the
 * event's own table rather than a separate table.
 */
package com.ai.bss.terminal.event.model;

import javax.persistence.Embeddable;

/**
 * 事件上报的经纬度。
 */
@Embeddable
public class EventPosition {

    private Double longitude;

    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
