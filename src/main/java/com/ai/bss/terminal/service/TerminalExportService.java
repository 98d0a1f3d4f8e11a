/*
 * Export contract whose three methods each take a TerminalDto filter and write their output into
 * the given HTTP response instead of returning it.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.dto.TerminalDto;

import javax.servlet.http.HttpServletResponse;

public interface TerminalExportService {

    public void downloadTerminalAllInfo(TerminalDto terminalDto, HttpServletResponse response);

    public void downloadTerminalDetails(TerminalDto terminalDto, HttpServletResponse response);

    public void downloadBindingCardAndTerminalAllInfo(TerminalDto terminalDto, HttpServletResponse response);

}
