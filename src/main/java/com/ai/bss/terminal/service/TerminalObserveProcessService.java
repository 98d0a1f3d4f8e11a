/*
 * Contract for starting observation of one terminal, given its device id and imei.
 */
package com.ai.bss.terminal.service;

public interface TerminalObserveProcessService {

    void observeTerminal(Long deviceId, String imei);
}
