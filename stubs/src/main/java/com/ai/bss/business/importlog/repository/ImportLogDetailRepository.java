// Stand-in for the platform's business import-log module: storage of per-line import outcomes.
package com.ai.bss.business.importlog.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.business.importlog.model.ImportLogDetail;

public interface ImportLogDetailRepository extends JpaRepository<ImportLogDetail, Long> {

    List<ImportLogDetail> findByLogId(Long logId);
}
