// Stand-in for the platform's business module: a customer the operator may see.
package com.ai.bss.business.dto.customer;

public class QueryLayerCustomerRespDto {

    private Long customerId;

    private String customerName;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
