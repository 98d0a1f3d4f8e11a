// Stand-in for the platform's subscriber module: storage of cards.
package com.ai.bss.subscriber.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.subscriber.model.Subscriber;

public interface SubscriberRepository extends JpaRepository<Subscriber, Long> {

    Subscriber findFirstByIccidOrderBySubscriberIdDesc(String iccid);

    /** Cards whose ICCID, IMSI or MSISDN is the given numbers, newest first. */
    List<Subscriber> findByIccidOrImsiOrAccessNumberOrderBySubscriberIdDesc(String iccid, String imsi, String accessNumber);
}
