/*
 * Holds one characteristic value of a device: the characteristic spec and the value chosen for it,
 * both as IDs. Rows belong to a Terminal through the resource_id column written by Terminal's
 * @OneToMany join. The class has no field for that column, so a row is linked only by being in a
 * terminal's list. The other fields are transient and are null after every load until something
 * sets them.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 设备特征值。名称、类型、单位等由服务按特征规格补充，不入库。
 */
@Entity
public class TerminalCha {

    /**
     * Generated by the database when the insert runs, which for these rows follows from cascading
     * a Terminal save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long chaId;

    private Long chaSpecId;

    /**
     * Only the value's ID is stored; its readable text goes in the transient displayValue.
     */
    private Long chaSpecValId;

    @Transient
    private String chaSpecName;

    @Transient
    private String chaSpecCode;

    @Transient
    private String chaType;

    @Transient
    private String unitName;

    @Transient
    private String displayValue;

    /**
     * Transient, unlike Terminal.remarks, so a value set here is not saved.
     */
    @Transient
    private String remarks;

    public Long getChaId() {
        return chaId;
    }

    public Long getChaSpecId() {
        return chaSpecId;
    }

    public void setChaSpecId(Long chaSpecId) {
        this.chaSpecId = chaSpecId;
    }

    public Long getChaSpecValId() {
        return chaSpecValId;
    }

    public void setChaSpecValId(Long chaSpecValId) {
        this.chaSpecValId = chaSpecValId;
    }

    public String getChaSpecName() {
        return chaSpecName;
    }

    public void setChaSpecName(String chaSpecName) {
        this.chaSpecName = chaSpecName;
    }

    public String getChaSpecCode() {
        return chaSpecCode;
    }

    public void setChaSpecCode(String chaSpecCode) {
        this.chaSpecCode = chaSpecCode;
    }

    public String getChaType() {
        return chaType;
    }

    public void setChaType(String chaType) {
        this.chaType = chaType;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
