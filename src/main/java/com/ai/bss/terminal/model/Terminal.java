/*
 * Maps the terminal table: identity, SIM card identifiers, management and resource states,
 * ownership and a cascaded list of characteristic values. Four read-only fields are computed by
 * SQL subqueries each time a row loads, and three transient fields carry values that are never
 * stored. The primary key is not generated, so it has to be set before saving. toJSONString
 * serialises the whole object, including the eagerly loaded characteristics.
 */
package com.ai.bss.terminal.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Formula;

/**
 * 物联网设备。resourceId 由调用方从设备ID序列分配；同一张卡的 MSISDN、ICCID、IMSI 只能绑定一台设备。
 */
@Entity
@Table(name = "terminal", uniqueConstraints = {
        @UniqueConstraint(name = "IDX_TERMINAL_MSISDN", columnNames = "msisdn"),
        @UniqueConstraint(name = "IDX_TERMINAL_ICCID", columnNames = "iccid"),
        @UniqueConstraint(name = "IDX_TERMINAL_IMSI", columnNames = "imsi")})
public class Terminal {

    // There is no @GeneratedValue, so saving with a null resourceId fails; the ID has to be
    // assigned before save.
    @Id
    private Long resourceId;

    private String resourceName;

    private String resourceSecret;

    // The event repository matches terminals on terminalSN together with customerId.
    private String terminalSN;

    private Long specId;

    private Long customerId;

    private String imei;

    // msisdn, iccid and imsi each carry their own unique constraint, so a second terminal with the
    // same value is rejected by the database when the insert or update is flushed.
    private String msisdn;

    private String iccid;

    private String imsi;

    // mgmtState and resourceState hold IDs of characteristic_spec_value rows; their texts come
    // from the formulas below.
    private Long mgmtState;

    private Long resourceState;

    // The event query treats '1' as a live terminal and skips rows with any other value.
    private String dataStatus;

    // Links to TerminalPosition by plain ID, not by a JPA relation.
    private Long positionId;

    private Long iotAppTypeId;

    private String applicationState;

    private String resourceCode;

    private String remarks;

    // Set by onCreate when null; there is no setter, so only onCreate or a database load fills it.
    private Date createDate;

    private Date validDate;

    // Unidirectional link: Hibernate writes resource_id on each TerminalCha row itself, since
    // TerminalCha has no field for it. Cascade ALL saves and deletes characteristics with the
    // terminal, and orphanRemoval deletes a row once it leaves this list. On a loaded terminal,
    // change the list's contents rather than replacing it through setTerminalChaList, because
    // Hibernate rejects a replaced collection that has orphanRemoval. Eager fetch loads every
    // characteristic with each terminal.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "resource_id")
    private List<TerminalCha> terminalChaList = new ArrayList<>();

    // A formula runs in SQL as a subquery each time the row loads and is never written;
    // customer_id refers to this row's column. Changing customerId updates customerName only after
    // a reload, and the name is null when no customer matches.
    @Formula("(select c.customer_name from customer c where c.customer_id = customer_id)")
    private String customerName;

    // Resolved from resource_spec in the same way as customerName, with the same reload rule.
    @Formula("(select s.spec_name from resource_spec s where s.spec_id = spec_id)")
    private String specName;

    // mgmtStateDisplay and resourceStateDisplay each resolve one characteristic_spec_value ID to
    // its display text.
    @Formula("(select v.display_value from characteristic_spec_value v where v.char_spec_value_id = mgmt_state)")
    private String mgmtStateDisplay;

    @Formula("(select v.display_value from characteristic_spec_value v where v.char_spec_value_id = resource_state)")
    private String resourceStateDisplay;

    // eventTime, resourceObjState and physicalProtocolCode are transient: they are null after
    // every load and are never stored.
    @Transient
    private Date eventTime;

    @Transient
    private Integer resourceObjState;

    @Transient
    private String physicalProtocolCode;

    // Runs only before the first insert, not on updates, and keeps a createDate the caller has
    // already set.
    @PrePersist
    void onCreate() {
        if (createDate == null) {
            createDate = new Date();
        }
    }

    // fastjson serialises through the getters, so the output includes resourceSecret, the
    // characteristic list and the formula and transient values.
    public String toJSONString() {
        return JSON.toJSONString(this);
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

    public String getResourceSecret() {
        return resourceSecret;
    }

    public void setResourceSecret(String resourceSecret) {
        this.resourceSecret = resourceSecret;
    }

    public String getTerminalSN() {
        return terminalSN;
    }

    public void setTerminalSN(String terminalSN) {
        this.terminalSN = terminalSN;
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public Long getMgmtState() {
        return mgmtState;
    }

    public void setMgmtState(Long mgmtState) {
        this.mgmtState = mgmtState;
    }

    public Long getResourceState() {
        return resourceState;
    }

    public void setResourceState(Long resourceState) {
        this.resourceState = resourceState;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getIotAppTypeId() {
        return iotAppTypeId;
    }

    public void setIotAppTypeId(Long iotAppTypeId) {
        this.iotAppTypeId = iotAppTypeId;
    }

    public String getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(String applicationState) {
        this.applicationState = applicationState;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    public List<TerminalCha> getTerminalChaList() {
        return terminalChaList;
    }

    public void setTerminalChaList(List<TerminalCha> terminalChaList) {
        this.terminalChaList = terminalChaList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSpecName() {
        return specName;
    }

    public String getMgmtStateDisplay() {
        return mgmtStateDisplay;
    }

    public String getResourceStateDisplay() {
        return resourceStateDisplay;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public Integer getResourceObjState() {
        return resourceObjState;
    }

    public void setResourceObjState(Integer resourceObjState) {
        this.resourceObjState = resourceObjState;
    }

    public String getPhysicalProtocolCode() {
        return physicalProtocolCode;
    }

    public void setPhysicalProtocolCode(String physicalProtocolCode) {
        this.physicalProtocolCode = physicalProtocolCode;
    }
}
