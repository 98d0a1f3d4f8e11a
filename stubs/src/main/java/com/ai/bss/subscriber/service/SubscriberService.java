// Stand-in for the platform's subscriber module: card lookups.
package com.ai.bss.subscriber.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.subscriber.model.Subscriber;
import com.ai.bss.subscriber.repository.SubscriberRepository;

@Service
@Transactional(readOnly = true)
public class SubscriberService {

    @Autowired
    private SubscriberRepository subscriberRepository;

    /** The newest stored card (highest id) with that ICCID; null when none or when iccid is null. */
    public Subscriber findSubscriberByLastIccid(String iccid) {
        if (iccid == null) {
            return null;
        }
        return subscriberRepository.findFirstByIccidOrderBySubscriberIdDesc(iccid);
    }
}
