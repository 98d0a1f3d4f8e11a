/*
 * Reads and writes software update records for terminals. The paged search builds a JPA
 * Specification from the filter DTO and fetches the newest records first. It stores the total
 * count in the caller's PageInfo and maps each entity to a display DTO with shortened dates and a
 * status label. Saving needs a resource id that resolves to a terminal; the terminal's name and,
 * when found, its product spec are copied onto the record before it is persisted. The
 * latest-software lookup sets the terminal's spec id as the product id and passes the DTO to
 * IotSoftwareApkService.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;
import com.ai.bss.software.repository.UpdateRecordRepository;
import com.ai.bss.software.service.IotSoftwareApkService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.SoftwareUpdateRecordService;
import com.ai.bss.terminal.service.TerminalService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SoftwareUpdateRecordServiceImpl implements SoftwareUpdateRecordService {
    private final static Logger log = LoggerFactory.getLogger(SoftwareUpdateRecordServiceImpl.class);
    @Autowired
    private UpdateRecordRepository updateRecordRepository;

    @Autowired
    TerminalService terminalService;

    @Autowired
    ResourceSpecService resourceSpecService;

    @Autowired
    IotSoftwareApkService iotSoftwareApkService;

    @Override
    public List<SoftwareUpdateRecordDto> findSoftwareUpdateRecordAll
            (SoftwareUpdateRecordDto softwareUpdateRecordDto, PageInfo page) {
        Specification<SoftwareUpdateRecord> specification = getSoftwareUpdateRecordSpecification(softwareUpdateRecordDto);
        // Sorting by createDate descending puts the newest records first. The page number is used
        // as given, so it must already be zero-based, as PageRequest expects.
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize(), sort);
        Page<SoftwareUpdateRecord> softwareUpdateRecordPage = updateRecordRepository.findAll(specification, pageable);
        // The total across all pages is written into the caller's PageInfo, which is how callers
        // learn the count; the returned list holds only this page.
        page.setTotalNumber(softwareUpdateRecordPage.getTotalElements());
        SoftwareUpdateRecordDto softwareUpdateRecordDtoReturn = null;
        List<SoftwareUpdateRecord> softwareUpdateRecordList = softwareUpdateRecordPage.getContent();
        List<SoftwareUpdateRecordDto> softwareUpdateRecordDtos = new ArrayList<SoftwareUpdateRecordDto>();
        for (SoftwareUpdateRecord softwareUpdateRecord : softwareUpdateRecordList) {
            softwareUpdateRecordDtoReturn = new SoftwareUpdateRecordDto();
            softwareUpdateRecordDtoReturn.setId(softwareUpdateRecord.getId());
            softwareUpdateRecordDtoReturn.setProductId(softwareUpdateRecord.getProductId());
            softwareUpdateRecordDtoReturn.setProductName(softwareUpdateRecord.getProductName());
            softwareUpdateRecordDtoReturn.setResourceId(softwareUpdateRecord.getResourceId());
            softwareUpdateRecordDtoReturn.setResourceName(softwareUpdateRecord.getResourceName());
            softwareUpdateRecordDtoReturn.setUpdateStatus(softwareUpdateRecord.getUpdateStatus());
            softwareUpdateRecordDtoReturn.setOriginalApkId(softwareUpdateRecord.getOriginalSoftwareApkId());
            softwareUpdateRecordDtoReturn.setOriginalVersion(softwareUpdateRecord.getOriginalVersion());
            // Dates keep their first 19 characters and must be at least that long, or substring
            // throws. An absent date becomes an empty string here, whereas
            // findSoftwareUpdateRecord leaves it null.
            softwareUpdateRecordDtoReturn.setUpdateRequestDate(softwareUpdateRecord.getUpdateRequestDate() == null ? "" : softwareUpdateRecord.getUpdateRequestDate().substring(0,19));
            softwareUpdateRecordDtoReturn.setUpdateDoneDate(softwareUpdateRecord.getUpdateDoneDate() == null ? "" : softwareUpdateRecord.getUpdateDoneDate().substring(0, 19));
            softwareUpdateRecordDtoReturn.setUpdateVersion(softwareUpdateRecord.getUpdateVersion());
            // Only status "1" gets the completed label (已完成), and any other value gets the
            // not-completed label (未完成). The status must be non-null because equals is called on
            // it.
            softwareUpdateRecordDtoReturn.setUpdateStatusDisplay(softwareUpdateRecord.getUpdateStatus().equals("1") ? "已完成" : "未完成");
            softwareUpdateRecordDtos.add(softwareUpdateRecordDtoReturn);
        }
        return softwareUpdateRecordDtos;
    }

    private Specification<SoftwareUpdateRecord> getSoftwareUpdateRecordSpecification
            (SoftwareUpdateRecordDto softwareUpdateRecordDto) {
        // The anonymous Specification reads the DTO each time the query runs, adding each filter
        // only when its field is non-empty. All chosen predicates are joined with AND, and with
        // none the empty conjunction matches every record.
        Specification<SoftwareUpdateRecord> specification = new Specification<SoftwareUpdateRecord>() {
            @Override
            public Predicate toPredicate(Root<SoftwareUpdateRecord> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<Predicate>();
                if (!StringUtils.isEmpty(softwareUpdateRecordDto.getDeviceIdOrName())) {
                    // Input that CommonUtils judges to be an integer matches either an exact
                    // resourceId or a resourceName containing it. For example, "42" matches
                    // resourceId 42 or a name such as "pump42". The id is parsed from the
                    // untrimmed text, while the name match uses the trimmed text.
                    if (CommonUtils.isInteger(softwareUpdateRecordDto.getDeviceIdOrName())) {
                        list.add(criteriaBuilder.or(
                                criteriaBuilder.equal(root.get("resourceId"), Long.parseLong(softwareUpdateRecordDto.getDeviceIdOrName())),
                                criteriaBuilder.like(root.get("resourceName"), "%" + softwareUpdateRecordDto.getDeviceIdOrName().trim() + "%")
                                )
                        );
                    } else {
                        // Non-numeric input can only match names, by substring.
                        list.add(criteriaBuilder.like(root.get("resourceName"), "%" + softwareUpdateRecordDto.getDeviceIdOrName().trim() + "%"));
                    }
                }
                if (!StringUtils.isEmpty(softwareUpdateRecordDto.getProductId())) {
                    list.add(criteriaBuilder.equal(root.get("productId"), softwareUpdateRecordDto.getProductId()));
                }
                if (!StringUtils.isEmpty(softwareUpdateRecordDto.getStartTime())) {
                    // Both bounds compare updateRequestDate cast to a string, so they are
                    // inclusive, lexicographic, and must use the same text layout as the stored
                    // dates.
                    list.add(criteriaBuilder.greaterThanOrEqualTo(root.get("updateRequestDate").as(String.class), softwareUpdateRecordDto.getStartTime()));
                }
                if (!StringUtils.isEmpty(softwareUpdateRecordDto.getEndTime())) {
                    list.add(criteriaBuilder.lessThanOrEqualTo(root.get("updateRequestDate").as(String.class), softwareUpdateRecordDto.getEndTime()));
                }

                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };

        return specification;
    }

    @Override
    public SoftwareUpdateRecord findSoftwareUpdateRecord(Long id) {
        // A missing id and an id with no stored record throw different BaseException messages.
        if (id == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("id"));
        }
        SoftwareUpdateRecord softwareUpdateRecord = updateRecordRepository.findOne(id);
        if (softwareUpdateRecord == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("id"));
        }
        // Each date is trimmed only when present; a record whose update has not finished has no
        // done date. Both edits change the loaded entity itself.
        softwareUpdateRecord.setUpdateRequestDate(softwareUpdateRecord.getUpdateRequestDate() == null ? null : softwareUpdateRecord.getUpdateRequestDate().substring(0, 19));
        softwareUpdateRecord.setUpdateDoneDate(softwareUpdateRecord.getUpdateDoneDate() == null ? null : softwareUpdateRecord.getUpdateDoneDate().substring(0, 19));
        return softwareUpdateRecord;
    }

    @Override
    public SoftwareUpdateRecord saveSoftwareUpdateRecord(SoftwareUpdateRecord softwareUpdateRecord) {
        // Checks run in order: the record is present, its resource id is present, and the terminal
        // exists. Each failure throws BaseException before anything is written.
        if (softwareUpdateRecord == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("参数"));
        }
        if (softwareUpdateRecord.getResourceId() == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备ID"));
        }
        Terminal terminal = terminalService.findTerminalSimpleByResoureId(softwareUpdateRecord.getResourceId());
        if (terminal == null) {
            throw new BaseException("设备不存在!");
        }
        // The resource name always comes from the terminal, replacing any name the caller sent.
        softwareUpdateRecord.setResourceName(terminal.getResourceName());
        // This lookup may return null without throwing; in that case the product id and name keep
        // whatever the caller supplied.
        ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecIdWithoutCheck(terminal.getSpecId());
        if (resourceSpec != null) {
            softwareUpdateRecord.setProductId(resourceSpec.getSpecId());
            softwareUpdateRecord.setProductName(resourceSpec.getSpecName());
        }
        return updateRecordRepository.save(softwareUpdateRecord);
    }

    @Override
    public LatestSoftwareDto findLatestSoftware(SoftwareUpdateRecordDto softwareUpdateRecordDto) {
        // StringUtils.isEmpty on an object is true only for null or an empty string, so for this
        // DTO it rejects just null.
        if(StringUtils.isEmpty(softwareUpdateRecordDto)) {
            throw new BaseException("参数不能为空!");
        }
        if(softwareUpdateRecordDto.getResourceId() == null){
            throw new BaseException("设备ID不能为空!");
        }
        // A resource id with no terminal is not an error here: the product id becomes null and the
        // apk lookup is still called. The caller's DTO itself is changed.
        Terminal terminal = terminalService.findTerminalSimpleByResoureId(softwareUpdateRecordDto.getResourceId());
        softwareUpdateRecordDto.setProductId(terminal==null?null:terminal.getSpecId());
        return iotSoftwareApkService.findLatestSoftwareApk(softwareUpdateRecordDto);
    }


}
