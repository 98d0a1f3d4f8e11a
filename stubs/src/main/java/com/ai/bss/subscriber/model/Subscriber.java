// Stand-in for the platform's subscriber module: a SIM card and the customer that owns it.
package com.ai.bss.subscriber.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Table subscriber: subscriber_id (generated), iccid, imsi, access_number (the MSISDN), customer_id.
 */
@Entity
public class Subscriber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long subscriberId;

    private String iccid;

    private String imsi;

    /** The MSISDN. */
    private String accessNumber;

    private Long customerId;

    public String getIccid() {
        return iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public Long getCustomerId() {
        return customerId;
    }
}
