/*
 * Implements the event service on the event repository. Saving passes straight through, and the
 * lookup asks for a one-row page of the newest-first query and unwraps it.
 */
package com.ai.bss.terminal.event.service.impl;

import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.repository.TerminalEventRepository;
import com.ai.bss.terminal.event.service.TerminalEventService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class TerminalEventServiceImpl implements TerminalEventService {

    @Autowired
    TerminalEventRepository terminalEventRepository;

    @Override
    public TerminalEvent saveTerminalEvent(TerminalEvent terminalEvent) {
        // For an event that already has an ID, Spring Data merges it and returns a different
        // instance, so callers should keep the returned object.
        return terminalEventRepository.save(terminalEvent);
    }

    @Override
    public TerminalEvent findTerminalEvent(Long customerId, String terminalSN) {
        // Page 0 of size 1 limits the ordered join to its first row.
        List<TerminalEvent> events = terminalEventRepository.findNewestByCustomerIdAndTerminalSN(customerId, terminalSN, new PageRequest(0, 1));
        // An empty list, whether from no matching terminal or from no events, becomes null.
        return events.isEmpty() ? null : events.get(0);
    }
}
