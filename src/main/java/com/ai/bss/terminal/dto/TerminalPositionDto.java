/*
 * Carries a device's position for display: position ID and name, the owning device, latitude and
 * height. TerminalDto nests one of these, and its field names match the same-named fields on
 * TerminalPosition.
 */
package com.ai.bss.terminal.dto;

/**
 * 设备点位详情。
 */
public class TerminalPositionDto {

    private Long positionId;

    private String positionName;

    /**
     * Points back to the owning device by the same key as Terminal.resourceId.
     */
    private Long resourceId;

    private Double latitude;

    /**
     * A Double rather than a double, so a position without a height reads as null, not as zero.
     */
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
