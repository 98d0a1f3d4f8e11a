// Stand-in for the platform's business module: request of a card lookup (card number within customers).
package com.ai.bss.business.dto.adapter.card.request;

import java.util.List;

public class CustomerIdAndCardIdReqDto {

    private List<Long> customerIdList;

    /** ICCID, IMSI or MSISDN of the card. */
    private String cardNo;

    public List<Long> getCustomerIdList() {
        return customerIdList;
    }

    public void setCustomerIdList(List<Long> customerIdList) {
        this.customerIdList = customerIdList;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
