/*
 * Contract for software update records: a paged search driven by a dto's fields, lookup by id,
 * saving, and finding the latest software that matches a dto, returned as LatestSoftwareDto.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;

import java.util.List;

public interface SoftwareUpdateRecordService {

    List<SoftwareUpdateRecordDto> findSoftwareUpdateRecordAll(SoftwareUpdateRecordDto softwareUpdateRecordDto, PageInfo page);

    SoftwareUpdateRecord findSoftwareUpdateRecord(Long id);

    SoftwareUpdateRecord saveSoftwareUpdateRecord(SoftwareUpdateRecord softwareUpdateRecord);

    LatestSoftwareDto findLatestSoftware(SoftwareUpdateRecordDto softwareUpdateRecordDto);
}
