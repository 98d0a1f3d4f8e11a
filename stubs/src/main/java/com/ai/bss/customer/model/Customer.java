// Stand-in for the platform's customer module: an EC customer.
package com.ai.bss.customer.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Table customer: customer_id (assigned), customer_name, original_cust_id.
 */
@Entity
public class Customer {

    @Id
    private Long customerId;

    private String customerName;

    /** The customer's id in the originating system, used by file imports. */
    private String originalCustId;

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }
}
