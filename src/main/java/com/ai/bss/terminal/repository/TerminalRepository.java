/*
 * Spring Data JPA repository for Terminal entities keyed by a Long id. Spring derives most queries
 * from the method names, one is written in JPQL, and JpaSpecificationExecutor adds searches built
 * from Specification objects. A finder returning one Terminal gives null when nothing matches.
 */
package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.Terminal;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface TerminalRepository extends JpaRepository<Terminal, Long>, JpaSpecificationExecutor<Terminal> {

    Terminal findByResourceIdAndDataStatus(Long resourceId, String dataStatus);

    Terminal findByResourceIdAndCustomerId(Long resourceId, Long customerId);

    Terminal findByResourceIdAndSpecId(Long resourceId, Long specId);

    /**
     * Id, secret and status must all match, so a wrong secret and an unknown id both give null.
     */
    Terminal findByResourceIdAndResourceSecretAndDataStatus(Long resourceId, String resourceSecret, String dataStatus);

    Terminal findByImei(String imei);

    /** A null imei or resourceId matches no terminal (SQL equality), so either may be left out. */
    @Query("select t from Terminal t where t.imei = ?1 or t.resourceId = ?2")
    Terminal findByImeiOrResourceId(String imei, Long resourceId);

    /**
     * Terminals that share the imei but carry a different resourceId; an empty list means no other
     * terminal holds it.
     */
    List<Terminal> findByImeiAndResourceIdIsNot(String imei, Long resourceId);

    /**
     * The three conditions are joined by or, so a match on any one number is enough; if several
     * rows match, Spring Data throws rather than picking one.
     */
    Terminal findByIccidOrImsiOrMsisdn(String iccid, String imsi, String msisdn);

    List<Terminal> findByIccidAndDataStatusAndResourceIdNot(String iccid, String dataStatus, Long resourceId);

    List<Terminal> findByMsisdnAndDataStatus(String msisdn, String dataStatus);

    List<Terminal> findByIotAppTypeId(Long iotAppTypeId);

    List<Terminal> findByPositionId(Long positionId);

    List<Terminal> findBySpecIdAndDataStatus(Long specId, String dataStatus);

    List<Terminal> findByTerminalSNAndDataStatus(String terminalSN, String dataStatus);

    Terminal findByTerminalSNAndIotAppTypeId(String terminalSN, Long iotAppTypeId);

    Terminal findByTerminalSNAndIotAppTypeIdAndIccid(String terminalSN, Long iotAppTypeId, String iccid);

    List<Terminal> findBySpecIdAndCustomerIdAndResourceName(Long specId, Long customerId, String resourceName);

    /**
     * The ResourceIdNot variants leave one terminal out, so a terminal checked against the others
     * is not counted against itself.
     */
    List<Terminal> findBySpecIdAndCustomerIdAndResourceNameAndResourceIdNot(Long specId, Long customerId, String resourceName, Long resourceId);

    List<Terminal> findBySpecIdAndCustomerIdAndTerminalSN(Long specId, Long customerId, String terminalSN);

    List<Terminal> findBySpecIdAndCustomerIdAndTerminalSNAndResourceIdNot(Long specId, Long customerId, String terminalSN, Long resourceId);
}
