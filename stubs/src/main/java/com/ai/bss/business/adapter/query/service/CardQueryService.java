// Stand-in for the platform's business adapter module: looks up a card by any of its numbers.
package com.ai.bss.business.adapter.query.service;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.dto.adapter.card.request.CustomerIdAndCardIdReqDto;
import com.ai.bss.business.dto.adapter.card.response.QuerySubscriberStatusRespDto;
import com.ai.bss.subscriber.model.Subscriber;
import com.ai.bss.subscriber.repository.SubscriberRepository;

@Service
@Transactional(readOnly = true)
public class CardQueryService {

    @Autowired
    private SubscriberRepository subscriberRepository;

    /**
     * The stored card whose ICCID, IMSI or MSISDN equals the request's cardNo (trimmed), among the
     * listed customers (null entries ignored; no customer at all means any customer). The newest
     * match wins. Null when cardNo is empty or nothing matches.
     */
    public QuerySubscriberStatusRespDto findSubscriberStatus(CustomerIdAndCardIdReqDto request) {
        if (request == null || request.getCardNo() == null || request.getCardNo().trim().isEmpty()) {
            return null;
        }
        String cardNo = request.getCardNo().trim();
        Set<Long> customerIds = new HashSet<>();
        if (request.getCustomerIdList() != null) {
            for (Long customerId : request.getCustomerIdList()) {
                if (customerId != null) {
                    customerIds.add(customerId);
                }
            }
        }
        List<Subscriber> cards = subscriberRepository.findByIccidOrImsiOrAccessNumberOrderBySubscriberIdDesc(cardNo, cardNo, cardNo);
        for (Subscriber card : cards) {
            if (customerIds.isEmpty() || customerIds.contains(card.getCustomerId())) {
                QuerySubscriberStatusRespDto dto = new QuerySubscriberStatusRespDto();
                dto.setMsisdn(card.getAccessNumber());
                dto.setIccid(card.getIccid());
                dto.setImsi(card.getImsi());
                dto.setCustomerId(card.getCustomerId());
                return dto;
            }
        }
        return null;
    }
}
