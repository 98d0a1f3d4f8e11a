/*
 * Serves both as the filter for terminal searches and as the flattened detail of one device. It
 * mirrors the Terminal entity's columns and the display names Terminal computes by formula. It
 * adds fields used only for queries: an ID list held as text, a customer ID array, a combined
 * search field and a start and end time. The device's characteristic values and its position are
 * nested objects. Every field is optional and defaults to null, so an unset field reads as null
 * rather than as an empty value.
 */
package com.ai.bss.terminal.dto;

import com.ai.bss.terminal.model.TerminalCha;

import java.util.Date;
import java.util.List;

/**
 * 设备查询条件及设备详情。resourceIds 为逗号分隔的设备ID。
 */
public class TerminalDto {

    /**
     * Key of a single device, the same value as Terminal.resourceId; resourceIds carries several
     * at once.
     */
    private Long resourceId;

    /**
     * Kept as text, so a reader splits it on commas; for example "1001,1002" gives the two IDs
     * 1001 and 1002.
     */
    private String resourceIds;

    private String resourceName;

    /**
     * Mirrors Terminal.resourceSecret, so a DTO copied from an entity holds the device secret as
     * well.
     */
    private String resourceSecret;

    private String resourceIdOrNa;

    private String terminalSN;

    /**
     * specId and specName mirror Terminal.specId and the name that Terminal reads from
     * resource_spec by formula.
     */
    private Long specId;

    private String specName;

    private Long customerId;

    /**
     * Held as a Long[] despite its name; it stands beside the single customerId.
     */
    private Long[] customerIdList;

    private String customerName;

    private String imei;

    /**
     * msisdn, iccid and imsi are each unique over the terminal table, so matching exactly on any
     * one of them finds at most one row.
     */
    private String msisdn;

    private String iccid;

    private String imsi;

    /**
     * cardNo has no counterpart among Terminal's fields.
     */
    private String cardNo;

    /**
     * The ID of a characteristic spec value; mgmtStateDisplay holds its display text, which
     * Terminal computes the same way by formula.
     */
    private Long mgmtState;

    private String mgmtStateDisplay;

    /**
     * Uses the same ID and display-text pairing as mgmtState, with the text in
     * resourceStateDisplay.
     */
    private Long resourceState;

    private String resourceStateDisplay;

    private Long iotAppTypeId;

    /**
     * Terminal stores only iotAppTypeId; there is no column or formula for this name there.
     */
    private String iotAppTypeName;

    private String applicationState;

    private String resourceCode;

    private String remarks;

    /**
     * A String here while Terminal.createDate is a Date, so copying between the two needs a
     * format; validDate keeps the Date type.
     */
    private String createDate;

    private Date validDate;

    /**
     * vendorName, vendorCode, deviceModel and productKey have no counterpart among Terminal's
     * fields.
     */
    private String vendorName;

    private String vendorCode;

    private String deviceModel;

    private String productKey;

    /**
     * startTime and endTime are plain strings; this class fixes no format and does not check that
     * start comes before end.
     */
    private String startTime;

    private String endTime;

    /**
     * Nested detail of the position; Terminal itself keeps only positionId.
     */
    private TerminalPositionDto terminalPositionDto;

    /**
     * Uses the entity type directly; on loaded rows only chaId, chaSpecId and chaSpecValId come
     * from the database, because the rest are transient.
     */
    private List<TerminalCha> terminalChaList;

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(String resourceIds) {
        this.resourceIds = resourceIds;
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

    public String getResourceIdOrNa() {
        return resourceIdOrNa;
    }

    public void setResourceIdOrNa(String resourceIdOrNa) {
        this.resourceIdOrNa = resourceIdOrNa;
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

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long[] getCustomerIdList() {
        return customerIdList;
    }

    public void setCustomerIdList(Long[] customerIdList) {
        this.customerIdList = customerIdList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Long getMgmtState() {
        return mgmtState;
    }

    public void setMgmtState(Long mgmtState) {
        this.mgmtState = mgmtState;
    }

    public String getMgmtStateDisplay() {
        return mgmtStateDisplay;
    }

    public void setMgmtStateDisplay(String mgmtStateDisplay) {
        this.mgmtStateDisplay = mgmtStateDisplay;
    }

    public Long getResourceState() {
        return resourceState;
    }

    public void setResourceState(Long resourceState) {
        this.resourceState = resourceState;
    }

    public String getResourceStateDisplay() {
        return resourceStateDisplay;
    }

    public void setResourceStateDisplay(String resourceStateDisplay) {
        this.resourceStateDisplay = resourceStateDisplay;
    }

    public Long getIotAppTypeId() {
        return iotAppTypeId;
    }

    public void setIotAppTypeId(Long iotAppTypeId) {
        this.iotAppTypeId = iotAppTypeId;
    }

    public String getIotAppTypeName() {
        return iotAppTypeName;
    }

    public void setIotAppTypeName(String iotAppTypeName) {
        this.iotAppTypeName = iotAppTypeName;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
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

    public TerminalPositionDto getTerminalPositionDto() {
        return terminalPositionDto;
    }

    public void setTerminalPositionDto(TerminalPositionDto terminalPositionDto) {
        this.terminalPositionDto = terminalPositionDto;
    }

    public List<TerminalCha> getTerminalChaList() {
        return terminalChaList;
    }

    public void setTerminalChaList(List<TerminalCha> terminalChaList) {
        this.terminalChaList = terminalChaList;
    }
}
