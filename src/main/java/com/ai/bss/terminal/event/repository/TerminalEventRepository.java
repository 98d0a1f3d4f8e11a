/*
 * Looks up stored events by the owning terminal's customer and serial number.
 */
package com.ai.bss.terminal.event.repository;

import com.ai.bss.terminal.event.model.TerminalEvent;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TerminalEventRepository extends JpaRepository<TerminalEvent, Long> {

    /**
     * Joins events to terminals on resourceId and keeps only terminals whose dataStatus is '1'.
     * Sorting is by eventId descending, not by eventTime. The Pageable sets the row count; page 0
     * of size 1 gives the single highest ID.
     */
    @Query("select e from TerminalEvent e, Terminal t where e.resourceId = t.resourceId and t.customerId = ?1"
            + " and t.terminalSN = ?2 and t.dataStatus = '1' order by e.eventId desc")
    List<TerminalEvent> findNewestByCustomerIdAndTerminalSN(Long customerId, String terminalSN, Pageable pageable);
}
