// Stand-in for the platform's software module: one software update of a terminal.
package com.ai.bss.software.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class SoftwareUpdateRecord {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /** The terminal being updated. */
    private Long resourceId;

    private String resourceName;

    /** The terminal's product (resource spec id). */
    private Long productId;

    private String productName;

    /** "1" when done. */
    private String updateStatus;

    private Long originalSoftwareApkId;

    private String originalVersion;

    private String updateVersion;

    /** Shaped yyyy-MM-dd HH:mm:ss.S. */
    private String updateRequestDate;

    /** Shaped yyyy-MM-dd HH:mm:ss.S. */
    private String updateDoneDate;

    /** Set on insert; lists sort by it. */
    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;

    @PrePersist
    void onInsert() {
        if (createDate == null) {
            createDate = new Date();
        }
    }

    public Long getId() {
        return id;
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

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public Long getOriginalSoftwareApkId() {
        return originalSoftwareApkId;
    }

    public void setOriginalSoftwareApkId(Long originalSoftwareApkId) {
        this.originalSoftwareApkId = originalSoftwareApkId;
    }

    public String getOriginalVersion() {
        return originalVersion;
    }

    public void setOriginalVersion(String originalVersion) {
        this.originalVersion = originalVersion;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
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
}
