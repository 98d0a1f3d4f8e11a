/*
 * Stores one named position with longitude, latitude and height, keyed by a generated ID and tied
 * to a device by a plain resourceId. Terminal refers to the same position through its own
 * positionId. Neither side is a JPA relation, so changing one does not change the other.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 设备点位。
 */
@Entity
public class TerminalPosition {

    /**
     * IDENTITY assigns the key on insert. Because there is also a setter, saving with an existing
     * ID makes Spring Data merge over that row instead of inserting a new one.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long positionId;

    private String positionName;

    private Long resourceId;

    /**
     * Coordinates are nullable Doubles, and this class fixes no units or ranges for them.
     */
    private Double longitude;

    private Double latitude;

    private Double height;

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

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

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }
}
