// Stand-in for the platform's business import-log module: saves import summaries.
package com.ai.bss.business.importlog.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.importlog.model.ImportLog;
import com.ai.bss.business.importlog.repository.ImportLogRepository;

@Service
public class ImportLogService {

    @Autowired
    private ImportLogRepository importLogRepository;

    /** Inserts the log (or updates it when its logId is set) and returns the stored row with its id. */
    @Transactional
    public ImportLog saveImportLog(ImportLog importLog) {
        return importLogRepository.save(importLog);
    }
}
