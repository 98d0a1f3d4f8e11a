// Stand-in for the platform's business import-log module: saves per-line import outcomes.
package com.ai.bss.business.importlog.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.importlog.model.ImportLogDetail;
import com.ai.bss.business.importlog.repository.ImportLogDetailRepository;

@Service
public class ImportLogDetailService {

    @Autowired
    private ImportLogDetailRepository importLogDetailRepository;

    /** Stores the detail row and returns it with its generated id. */
    @Transactional
    public ImportLogDetail saveImportLogDetail(ImportLogDetail importLogDetail) {
        return importLogDetailRepository.save(importLogDetail);
    }
}
