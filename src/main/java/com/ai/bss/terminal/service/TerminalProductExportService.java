/*
 * Contract for writing the terminal information selected by specName into an HttpServletResponse.
 */
package com.ai.bss.terminal.service;

import javax.servlet.http.HttpServletResponse;

public interface TerminalProductExportService {

    void downloadTerminalAllInfo(String specName, HttpServletResponse response);
}
