/*
 * Imports terminals from uploaded comma-separated text files and records the outcome of each row
 * in an import log. Each public entry reads the whole file into lines, skips the first line, and
 * hands the rest to a loop that splits, validates and saves one row at a time. One loop creates
 * new terminals; the other binds cards to terminals that already exist. Each row writes a detail
 * record marked success or failure. The loops count results in instance fields, which feed a
 * summary log that is saved once before the rows and updated once after them. Database
 * unique-index errors become row messages instead of stopping the import.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.adapter.query.service.CardQueryService;
import com.ai.bss.business.dto.adapter.card.request.CustomerIdAndCardIdReqDto;
import com.ai.bss.business.dto.adapter.card.response.QuerySubscriberStatusRespDto;
import com.ai.bss.business.importlog.model.ImportLog;
import com.ai.bss.business.importlog.model.ImportLogDetail;
import com.ai.bss.business.importlog.service.ImportLogDetailService;
import com.ai.bss.business.importlog.service.ImportLogService;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.customer.model.Customer;
import com.ai.bss.customer.service.CustomerService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.subscriber.service.SubscriberService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.TerminalImportService;
import com.ai.bss.terminal.service.TerminalService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class TerminalImportServiceImpl implements TerminalImportService {
    private static final Logger log = LoggerFactory.getLogger(TerminalImportServiceImpl.class);

    @Autowired
    private TerminalService terminalService;

    @Autowired
    private ImportLogService importLogService;

    @Autowired
    private ImportLogDetailService importLogDetailService;

    @Autowired
    private SubscriberService subscriberService;

    @Autowired
    private CustomerService customerService;

    @Autowired
    private CardQueryService cardQueryService;

    @Autowired
    private ResourceSpecService resourceSpecService;

    @Autowired
    private CharacteristicSpecValueService characteristicSpecValueService;

    /**
     * Column positions within a split row; both import loops read their columns through these.
     */
    private static int index0 = 0;
    private static int index1 = 1;
    private static int index2 = 2;
    private static int index3 = 3;
    private static int index4 = 4;
    private static int index5 = 5;
    private static int index6 = 6;
    private static int index7 = 7;
    /**
     * Upper bound for a failure message copied from an exception; longer messages are cut before
     * being stored in a detail record.
     */
    private static int errMsgLength = 4000;

    /**
     * Per-import tallies. They are reset at the start of each import and read when the summary log
     * is written, so imports run one at a time.
     */
    private long sucessCount = 0;

    private long failedCount = 0;

    @Override
    public synchronized ImportLog importTerminalInfo(MultipartFile file) {
        List<String> listTerminal = getFileData(file, "4");
        return saveTerminalInfo(listTerminal, file.getOriginalFilename());
    }

    @Override
    public synchronized ImportLog importBindingCardAndTerminal(MultipartFile file) {
        List<String> listTerminal = getFileData(file, "5");
        return saveBindingCardAndTerminal(listTerminal, file.getOriginalFilename());
    }

    /**
     * Binds the card from the subscriber query to a terminal the customer already owns. Checks run
     * in a fixed order, and the first failure writes a failure detail and counts the row: the
     * device id must be an integer, the query must have found the card, the terminal must exist
     * for that customer, and neither the terminal nor the card may already be bound. Only when all
     * checks pass are the card identifiers copied onto the terminal and saved.
     */
    private void saveTerminalForBuildCard(QuerySubscriberStatusRespDto querySubscriberStatusRespDto, String[] terminalInfo, String data, Long logId) {
        //验证设备ID格式
        if (!CommonUtils.isInteger(terminalInfo[0])) {
            generateImportDetailLog(logId, data, "1", "设备ID格式错误", terminalInfo[0].toString());
            failedCount++;
            return;
        }
        // The lookup is skipped when no subscriber was found, because the customer id comes from
        // that response.
        Terminal terminal = querySubscriberStatusRespDto == null ? null : terminalService.findByResourceIdAndCustomerId(Long.parseLong(terminalInfo[0]), querySubscriberStatusRespDto.getCustomerId());
        // A transient DTO holding the device id and card number, used only by the two
        // duplicate-binding checks below.
        TerminalDto terminalDto = new TerminalDto();
        terminalDto.setResourceId(Long.parseLong(terminalInfo[0]));
        terminalDto.setCardNo(terminalInfo[3]);
        if (querySubscriberStatusRespDto == null) {
            generateImportDetailLog(logId, data, "1", "该EC客户下没有此卡", terminalInfo[0].toString());
            failedCount++;
        } else if (terminal == null) {
            generateImportDetailLog(logId, data, "1", "该用户下没有此设备", terminalInfo[0].toString());
            failedCount++;
        } else if (!terminalService.checkBundingTerminal(terminalDto)) {
            generateImportDetailLog(logId, data, "1", "设备不能重复绑定", terminalInfo[0].toString());
            failedCount++;
        } else if (!terminalService.checkBundingCardNo(terminalDto)) {
            generateImportDetailLog(logId, data, "1", "卡不能重复绑定", terminalInfo[0].toString());
            failedCount++;
        } else {
            // Empty strings from the subscriber response are stored as null rather than as empty
            // values.
            terminal.setIccid(StringUtils.isEmpty(querySubscriberStatusRespDto.getIccid()) ? null : querySubscriberStatusRespDto.getIccid());
            terminal.setImsi(StringUtils.isEmpty(querySubscriberStatusRespDto.getImsi()) ? null : querySubscriberStatusRespDto.getImsi());
            terminal.setMsisdn(StringUtils.isEmpty(querySubscriberStatusRespDto.getMsisdn()) ? null : querySubscriberStatusRespDto.getMsisdn());
            terminal.setCustomerId(querySubscriberStatusRespDto.getCustomerId());
            terminalService.saveTerminal(terminal);
            // On success the detail remarks carry the terminal's resource id.
            generateImportDetailLog(logId, data, "0", "", terminal.getResourceId().toString());
            sucessCount++;
        }
    }

    /**
     * Runs the card-binding import. Each data row needs the device id in column 0, the EC
     * customer's original id in column 2 and the card number in column 3; column 1 is split but
     * not read. Rows are processed independently, so a bad row does not stop the rest.
     */
    private ImportLog saveBindingCardAndTerminal(List<String> dataList, String fileName) {
        // The first line is a header, so a three-line file gives a total of 2, and an empty file
        // gives 0 rather than -1.
        Long totalCount = Long.valueOf(Math.max(dataList.size() - 1, 0));
        sucessCount = 0;
        failedCount = 0;

        ImportLog importLog = new ImportLog();
        importLog.setName(fileName);
        importLog.setLogType("5");
        importLog.setTotalCount(totalCount);
        importLog.setSuccessCount(0L);
        importLog.setFailedCount(0L);
        importLog.setStatus("0");
        // Saved up front with zero counts so that its generated id can be attached to every detail
        // record written during the loop.
        importLog = importLogService.saveImportLog(importLog);
        Long logId = importLog.getLogId();

        Customer customer = null;
        if (dataList != null && dataList.size() != 0) {

            List<Long> customerIds = null;
            CustomerIdAndCardIdReqDto customerIdAndCardIdReqDto = null;
            QuerySubscriberStatusRespDto querySubscriberStatusRespDto = null;
            String data = null;
            String[] terminalInfo = null;
            // Starting at 1 skips the header line.
            for (int i = 1; i < dataList.size(); i++) {
                data = dataList.get(i);
                try {
                    // Splits into exactly four slots. A row with more than four fields throws
                    // ArrayIndexOutOfBoundsException, which the generic catch below records as a
                    // failed row.
                    terminalInfo = terminalInfoTrim(data, index4);

                    //验证客户ID是否存在
                    customer = customerService.queryCustomerByOriginalCustId(terminalInfo[index2]);
                    // Blank checks come before the existence check, so a row missing several
                    // fields reports only the first missing one, in column order 0, 2, 3.
                    if (StringUtils.isEmpty(terminalInfo[0]) || StringUtils.isEmpty(terminalInfo[0].trim())) {
                        generateImportDetailLog(logId, data, "1", "设备ID不能为空", "");
                        failedCount++;
                    } else if (StringUtils.isEmpty(terminalInfo[2]) || StringUtils.isEmpty(terminalInfo[2].trim())) {
                        generateImportDetailLog(logId, data, "1", "EC客户ID不能为空", "");
                        failedCount++;
                    } else if (StringUtils.isEmpty(terminalInfo[3]) || StringUtils.isEmpty(terminalInfo[3].trim())) {
                        generateImportDetailLog(logId, data, "1", "卡号不能为空", "");
                        failedCount++;
                    } else if (customer == null) {
                        generateImportDetailLog(logId, data, "1", "EC客户ID不存在", "");
                        failedCount++;
                    } else {
                        customerIds = new ArrayList<Long>();
                        customerIds.add(customer == null ? null : customer.getCustomerId());
                        customerIdAndCardIdReqDto = new CustomerIdAndCardIdReqDto();
                        customerIdAndCardIdReqDto.setCustomerIdList(customerIds);
                        customerIdAndCardIdReqDto.setCardNo(terminalInfo[index3]);
                        // The card is searched only among this one customer's subscribers, so a
                        // card held by another customer comes back as not found.
                        querySubscriberStatusRespDto = cardQueryService.findSubscriberStatus(customerIdAndCardIdReqDto);

                        saveTerminalForBuildCard(querySubscriberStatusRespDto, terminalInfo, data, logId);
                    }

                } catch (DataIntegrityViolationException d) {
                    catchIdxException(d, logId, data);
                } catch (Exception ex) {
                    log.error("saveCardInfo error: ", ex);
                    String errMsg = ex.getMessage();
                    // Example: a 5000-character message is cut to its first 3998 characters here.
                    if (errMsg != null && errMsg.length() >= errMsgLength) {
                        errMsg = errMsg.substring(0, errMsgLength - 2);
                    }
                    generateImportDetailLog(logId, data, "1", errMsg, "");
                    failedCount++;
                }
            }
        }

        // The same ImportLog is saved a second time with the final counts, so the record created
        // before the loop is updated rather than duplicated.
        importLog.setLogId(logId);
        importLog.setName(fileName);
        importLog.setLogType("5");
        importLog.setTotalCount(totalCount);
        importLog.setSuccessCount(sucessCount);
        importLog.setFailedCount(failedCount);
        // Status "0" means no row failed; any single failure marks the whole import "1".
        if (failedCount == 0) {
            importLog.setStatus("0");
        } else {
            importLog.setStatus("1");
        }
        importLog = importLogService.saveImportLog(importLog);

        return importLog;
    }

    /**
     * Maps a unique-index violation to a per-row message by matching the index name in the
     * exception text. A violation whose message names none of these three indexes is logged with
     * its own message.
     */
    private void catchIdxException(DataIntegrityViolationException d, Long logId, String data) {
        // Each branch counts the row as failed once, whichever index matched. The checks are plain
        // substring tests, and the first match wins.
        if (d.getMessage().contains("IDX_TERMINAL_MSISDN")) {
            generateImportDetailLog(logId, data, "1", "MSISDN号不能重复绑定", "");
            failedCount++;
        } else if (d.getMessage().contains("IDX_TERMINAL_ICCID")) {
            generateImportDetailLog(logId, data, "1", "ICCID号不能重复绑定", "");
            failedCount++;
        } else if (d.getMessage().contains("IDX_TERMINAL_IMSI")) {
            generateImportDetailLog(logId, data, "1", "IMSI号不能重复绑定", "");
            failedCount++;
        } else {
            generateImportDetailLog(logId, data, "1", d.getMessage(), "");
            failedCount++;
        }
    }

    /**
     * Splits a row on commas and trims each field into an array of fixed length. Slots past the
     * last field stay null, and String.split drops trailing empty fields, so "a,b,," with length 4
     * gives a, b, null, null. This is why callers test each slot with isEmpty before use.
     */
    private String[] terminalInfoTrim(String data, int arrayLength) {
        String[] terminalInfo = new String[arrayLength];
        String[] temp = data.split(",");
        for (int j = 0; j < temp.length; j++) {
            terminalInfo[j] = temp[j].trim();
        }
        return terminalInfo;
    }

    /**
     * Builds and saves a new terminal from a row that passed the caller's checks. Columns are name
     * 0, IMEI 1, product spec id 2, customer original id 3, serial number 5 and remarks 6. The
     * card in column 4 arrives only through the subscriber response; when that is null, MSISDN,
     * ICCID and IMSI stay null. New terminals start registered, offline and effective.
     */
    private void saveTerminalFromImport(String[] terminalInfo, String data, long logId, QuerySubscriberStatusRespDto querySubscriberStatusRespDto) {

        // The secret value is set on the terminal at once, but its resource id is applied only
        // after the serial number and IMEI checks pass.
        ResourceSecret resourceSecret = terminalService.findResourceSecret();

        Terminal terminal = new Terminal();
        terminal.setResourceName(terminalInfo[index0].trim());
        terminal.setImei(terminalInfo[index1].trim());
        terminal.setSpecId(Long.parseLong(terminalInfo[index2]));
        // Resolves the customer from the original id in column 3; the caller has already rejected
        // rows where this lookup returns null.
        Customer customer = customerService.queryCustomerByOriginalCustId(terminalInfo[index3]);
        terminal.setCustomerId(customer == null ? null : customer.getCustomerId());
        terminal.setMsisdn(querySubscriberStatusRespDto == null ? null : querySubscriberStatusRespDto.getMsisdn());
        terminal.setIccid(querySubscriberStatusRespDto == null ? null : querySubscriberStatusRespDto.getIccid());
        terminal.setImsi(querySubscriberStatusRespDto == null ? null : querySubscriberStatusRespDto.getImsi());
        terminal.setTerminalSN(terminalInfo[index5]);
        terminal.setResourceSecret(resourceSecret.getResourceSecret());
        terminal.setRemarks(terminalInfo[index6]);
        terminal.setMgmtState(TerminalConsts.RESOURCE_STATUS_REGISTERED);
        terminal.setResourceState(TerminalConsts.RESOURCE_STATUS_OFFLINE);
        terminal.setDataStatus(TerminalConsts.DATA_STATUS_EFFECTIVE);

        //验证序列号唯一性
        if (!terminalService.checkTerminalSN(terminal)) {
            generateImportDetailLog(logId, data, "1", ExceptionMsgConsts.duplicateParam("设备序列号"), "");
            failedCount++;
            return;
        }

        //验证IMEI长度及唯一性
        if (!StringUtils.isEmpty(terminal.getImei())) {
            if (terminalService.checkIMEI(terminal) == 1) {
                generateImportDetailLog(logId, data, "1", ExceptionMsgConsts.requiredLength("IMEI", "15-17"), "");
                failedCount++;
                return;
            } else if (terminalService.checkIMEI(terminal) == 2) {
                generateImportDetailLog(logId, data, "1", ExceptionMsgConsts.duplicateParam("IMEI"), "");
                failedCount++;
                return;
            }
        }

        // The id comes from the secret as a string and is parsed here; a non-numeric value throws,
        // and the caller records the row as failed.
        terminal.setResourceId(Long.parseLong(resourceSecret.getResourceId()));
        terminalService.saveTerminal(terminal);

        generateImportDetailLog(logId, data, "0", "", "");

        sucessCount++;

    }

    /**
     * Slot count for terminal rows. Positions 0 to 6 are read, so a row may carry two more columns
     * that are ignored, while a tenth field makes the split throw and fails the row.
     */
    private static int terminalInfoArrayLength = 9;

    //保存设备
    private ImportLog saveTerminalInfo(List<String> dataList, String fileName) {
        // As in the binding import, the first line is a header and is excluded from the total.
        Long totalCount = Long.valueOf(Math.max(dataList.size() - 1, 0));
        sucessCount = 0;
        failedCount = 0;

        ImportLog importLog = new ImportLog();
        importLog.setName(fileName);
        importLog.setLogType("4");
        importLog.setTotalCount(totalCount);
        importLog.setSuccessCount(0L);
        importLog.setFailedCount(0L);
        importLog.setStatus("0");
        importLog = importLogService.saveImportLog(importLog);
        Long logId = importLog.getLogId();

        String data = null;
        String[] terminalInfo = null;
        ResourceSpec resourceSpec = null;
        Customer customer = null;
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 1; i < dataList.size(); i++) {
                data = dataList.get(i);
                try {
                    terminalInfo = terminalInfoTrim(data, terminalInfoArrayLength);
                    if (StringUtils.isEmpty(terminalInfo[index0]) || StringUtils.isEmpty(terminalInfo[index0].trim())) {
                        generateImportDetailLog(logId, data, "1", "设备名称不能为空", "");
                        failedCount++;
                    } else {
                        //验证产品是否存在
                        resourceSpec = CommonUtils.isInteger(terminalInfo[index2]) ? resourceSpecService.findResourceSpecSimpleBySpecId(Long.parseLong(terminalInfo[index2])) : null;
                        // Only a numeric id with no matching spec fails here; a non-numeric id is
                        // left to the format check further down.
                        if (resourceSpec == null && CommonUtils.isInteger(terminalInfo[index2])) {
                            generateImportDetailLog(logId, data, "1", "产品ID不存在", "");
                            failedCount++;
                        } else {
                            // The characteristic value for the spec's physical protocol decides
                            // whether IMEI is mandatory. When its display value is the LWM2M
                            // label, a blank IMEI fails the row; for other protocols, or with no
                            // spec, IMEI may be empty.
                            CharacteristicSpecValue chaSpecValue = resourceSpec == null ? null : characteristicSpecValueService.acquireCharacteristicSpecValue(resourceSpec.getPhysicalProtocol());
                            if (chaSpecValue != null && "LWM2M协议".equals(chaSpecValue.getDisplayValue()) && (StringUtils.isEmpty(terminalInfo[index1]) || StringUtils.isEmpty(terminalInfo[index1].trim()))) {
                                generateImportDetailLog(logId, data, "1", "IMEI不能为空", "");
                                failedCount++;
                            } else if (StringUtils.isEmpty(terminalInfo[index2]) || StringUtils.isEmpty(terminalInfo[index2].trim())) {
                                generateImportDetailLog(logId, data, "1", "产品ID不能为空", "");
                                failedCount++;
                            } else if (StringUtils.isEmpty(terminalInfo[index3]) || StringUtils.isEmpty(terminalInfo[index3].trim())) {
                                generateImportDetailLog(logId, data, "1", "EC客户ID不能为空", "");
                                failedCount++;
                            } else if (StringUtils.isEmpty(terminalInfo[index5]) || StringUtils.isEmpty(terminalInfo[index5].trim())) {
                                generateImportDetailLog(logId, data, "1", "设备序列号不能为空", "");
                                failedCount++;
                            } else if (!CommonUtils.isInteger(terminalInfo[index2])) {
                                generateImportDetailLog(logId, data, "1", "设备ID格式错误", "");
                                failedCount++;
                            } else {
                                //验证客户ID是否存在
                                customer = customerService.queryCustomerByOriginalCustId(terminalInfo[index3]);
                                if (customer == null) {
                                    generateImportDetailLog(logId, data, "1", "EC客户ID不存在", "");
                                    failedCount++;
                                } else {
                                    QuerySubscriberStatusRespDto querySubscriberStatusRespDto = null;
                                    // The card number in column 4 is optional. Without it the
                                    // terminal is saved with no card data; with it, the card must
                                    // belong to this customer.
                                    if (terminalInfo[index3].length() > 0 && !StringUtils.isEmpty(terminalInfo[index4])) {
                                        List customerIds = new ArrayList<>();
                                        customerIds.add(customer.getCustomerId());
                                        CustomerIdAndCardIdReqDto customerIdAndCardIdReqDto = new CustomerIdAndCardIdReqDto();
                                        customerIdAndCardIdReqDto.setCustomerIdList(customerIds);
                                        customerIdAndCardIdReqDto.setCardNo(terminalInfo[index4]);

                                        querySubscriberStatusRespDto = cardQueryService.findSubscriberStatus(customerIdAndCardIdReqDto);
                                        if (querySubscriberStatusRespDto == null) {
                                            generateImportDetailLog(logId, data, "1", "CARDNO无效", "");
                                            failedCount++;
                                            // Skips the save for this row, which is already
                                            // counted as failed.
                                            continue;
                                        }
                                    }

                                    saveTerminalFromImport(terminalInfo, data, logId, querySubscriberStatusRespDto);
                                }

                            }
                        }
                    }
                } catch (DataIntegrityViolationException d) {
                    catchIdxException(d, logId, data);
                } catch (Exception ex) {
                    log.error("saveTerminalInfo error: ", ex);
                    String errMsg = ex.getMessage();
                    if (errMsg != null && errMsg.length() >= errMsgLength) {
                        // Example: a 5000-character message keeps its first 3999 characters here.
                        errMsg = errMsg.substring(0, errMsgLength - 1);
                    }
                    generateImportDetailLog(logId, data, "1", errMsg, "");
                    failedCount++;
                }
            }
        }

        // logId is not set again here because importLog still holds the id returned by the first
        // save.
        importLog.setName(fileName);
        importLog.setLogType("4");
        importLog.setTotalCount(totalCount);
        importLog.setSuccessCount(sucessCount);
        importLog.setFailedCount(failedCount);
        if (failedCount == 0) {
            importLog.setStatus("0");
        } else {
            importLog.setStatus("1");
        }
        importLog = importLogService.saveImportLog(importLog);

        return importLog;
    }

    /**
     * Writes one detail record for a processed row, with importResult "0" for success and "1" for
     * failure. Every branch of both loops calls it once and then moves one of the tallies.
     */
    private void generateImportDetailLog(Long logId, String importData, String importResult, String failReason, String remarks) {
        ImportLogDetail importLogDetail = new ImportLogDetail();
        importLogDetail.setLogId(logId);
        importLogDetail.setImportData(importData);
        importLogDetail.setImportResult(importResult);
        importLogDetail.setFailedReason(failReason);
        importLogDetail.setRemarks(remarks);
        importLogDetailService.saveImportLogDetail(importLogDetail);
    }

    /**
     * Reads every line of the upload as UTF-8, header included, without parsing. A read error is
     * logged and rethrown as a BaseException carrying the cause's message, so the calling import
     * stops before its summary log is created.
     */
    private List<String> getFileData(MultipartFile file, String logType) {
        List<String> dataList = new ArrayList<>();
        BufferedReader br = null;
        InputStreamReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = file.getInputStream();
            reader = new InputStreamReader(inputStream, "utf-8");
            br = new BufferedReader(reader);
            String line = "";
            while ((line = br.readLine()) != null) {
                dataList.add(line);
            }
        } catch (Exception e) {
            log.error("读取文件数据失败: ", e);
            ImportLog importLog = new ImportLog();
            importLog.setName(file.getOriginalFilename());
            importLog.setLogType(logType);
            importLog.setTotalCount(0L);
            importLog.setSuccessCount(0L);
            importLog.setFailedCount(0L);
            importLog.setStatus("1");
            throw new BaseException("读取文件数据失败：", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    log.error("close reader exception: ", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    log.error("close reader exception: ", e);
                }
            }
            try {
                if (null != br) {
                    br.close();
                    br = null;
                }
            } catch (IOException e) {
                log.error("close reader exception: ", e);
            }
        }
        return dataList;
    }
}
