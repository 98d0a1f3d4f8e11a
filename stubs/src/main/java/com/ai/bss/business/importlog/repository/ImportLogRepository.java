// Stand-in for the platform's business import-log module: storage of import summaries.
package com.ai.bss.business.importlog.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.business.importlog.model.ImportLog;

public interface ImportLogRepository extends JpaRepository<ImportLog, Long> {
}
