// Stand-in for the platform's resource-spec module: a terminal product (device model, vendor, protocol).
package com.ai.bss.resource.spec.model;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
public class ResourceSpec {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long specId;

    private String specName;

    private Long industryId;

    /** Not stored: callers fill it from the industry. */
    @Transient
    private String industryName;

    private String deviceModel;

    private String productKey;

    private String vendorCode;

    private String vendorName;

    private String resourceSpecTypeDisplay;

    private String dataExchangeProtocolDisplay;

    /** Id of the characteristic value naming the physical protocol (e.g. 701010003 LWM2M). */
    private Long physicalProtocol;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;

    /** Sets the creation time when none was given (as a Timestamp, like rows read back). */
    @PrePersist
    void onInsert() {
        if (createDate == null) {
            createDate = new Timestamp(System.currentTimeMillis());
        }
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public Long getIndustryId() {
        return industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getResourceSpecTypeDisplay() {
        return resourceSpecTypeDisplay;
    }

    public String getDataExchangeProtocolDisplay() {
        return dataExchangeProtocolDisplay;
    }

    public Long getPhysicalProtocol() {
        return physicalProtocol;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
