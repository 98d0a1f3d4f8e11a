// Stand-in for the platform's software module: a stored software package of a product.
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
public class IotSoftwareApk {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long apkId;

    /** The product (resource spec id) the package is for. */
    private Long productId;

    private String version;

    private String fileName;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;

    @PrePersist
    void onInsert() {
        if (createDate == null) {
            createDate = new Date();
        }
    }

    public Long getApkId() {
        return apkId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
