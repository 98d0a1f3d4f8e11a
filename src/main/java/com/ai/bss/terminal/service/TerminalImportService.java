/*
 * Contract for two uploaded-file imports, terminal details and card bindings, each answering with
 * the ImportLog of its run.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.business.importlog.model.ImportLog;

import org.springframework.web.multipart.MultipartFile;

public interface TerminalImportService {

    ImportLog importTerminalInfo(MultipartFile file);

    ImportLog importBindingCardAndTerminal(MultipartFile file);
}
