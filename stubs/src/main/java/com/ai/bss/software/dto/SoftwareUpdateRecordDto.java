// Stand-in for the platform's software module: a software update record as lists show it, and the list filters.
package com.ai.bss.software.dto;

public class SoftwareUpdateRecordDto {

    private Long id;

    private Long productId;

    private String productName;

    private Long resourceId;

    private String resourceName;

    private String updateStatus;

    private String updateStatusDisplay;

    private Long originalApkId;

    private String originalVersion;

    private String updateRequestDate;

    private String updateDoneDate;

    private String updateVersion;

    private String deviceIdOrName;

    private String startTime;

    private String endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateStatusDisplay() {
        return updateStatusDisplay;
    }

    public void setUpdateStatusDisplay(String updateStatusDisplay) {
        this.updateStatusDisplay = updateStatusDisplay;
    }

    public Long getOriginalApkId() {
        return originalApkId;
    }

    public void setOriginalApkId(Long originalApkId) {
        this.originalApkId = originalApkId;
    }

    public String getOriginalVersion() {
        return originalVersion;
    }

    public void setOriginalVersion(String originalVersion) {
        this.originalVersion = originalVersion;
    }

    public String getUpdateRequestDate() {
        return updateRequestDate;
    }

    public void setUpdateRequestDate(String updateRequestDate) {
        this.updateRequestDate = updateRequestDate;
    }

    public String getUpdateDoneDate() {
        return updateDoneDate;
    }

    public void setUpdateDoneDate(String updateDoneDate) {
        this.updateDoneDate = updateDoneDate;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getDeviceIdOrName() {
        return deviceIdOrName;
    }

    public void setDeviceIdOrName(String deviceIdOrName) {
        this.deviceIdOrName = deviceIdOrName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
