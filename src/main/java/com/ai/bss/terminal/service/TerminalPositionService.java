/*
 * Contract for terminal positions: create one from a customer id and serial number, create or
 * update one from a given object, and delete or find one by positionId.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.model.TerminalPosition;

public interface TerminalPositionService {

    void saveTerminalPosition(Long customerId, String terminalSN);

    void deleteTerminalPosition(Long positionId);

    TerminalPosition findByPositionId(Long positionId);

    void updateByTerminalPosition(TerminalPosition terminalPosition);

    void saveTerminalPositionByWeb(TerminalPosition terminalPosition);
}
