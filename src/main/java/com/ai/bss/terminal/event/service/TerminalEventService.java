package com.ai.bss.terminal.event.service;

import com.ai.bss.terminal.event.model.TerminalEvent;

public interface TerminalEventService {

    /**
     * Stores the event and returns the stored one.
     */
    TerminalEvent saveTerminalEvent(TerminalEvent terminalEvent);

    /**
     * The newest stored event of the customer's live terminal with this serial number, null when
     * there is none.
     */
    TerminalEvent findTerminalEvent(Long customerId, String terminalSN);
}
