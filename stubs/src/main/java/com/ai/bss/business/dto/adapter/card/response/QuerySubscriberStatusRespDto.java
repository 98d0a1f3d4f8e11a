// Stand-in for the platform's business module: answer of a card lookup.
package com.ai.bss.business.dto.adapter.card.response;

public class QuerySubscriberStatusRespDto {

    private String msisdn;

    private String iccid;

    private String imsi;

    private Long customerId;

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

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
}
