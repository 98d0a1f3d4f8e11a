/*
 * Service contract that stores a terminal event and returns the saved result.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.event.model.TerminalEvent;

public interface TerminalEventUploadService {


    TerminalEvent saveTerminalEvent(TerminalEvent terminalEvent);

}
