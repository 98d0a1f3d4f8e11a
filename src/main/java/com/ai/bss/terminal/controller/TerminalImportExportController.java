/*
 * Handles bulk transfer of device data under /dmp/terminal. Two multipart upload endpoints import
 * devices or card-to-device bindings and return the resulting ImportLog, and three GET endpoints
 * export lists. Imports delegate to TerminalImportService and turn any exception into a logged
 * error result. Downloads build a TerminalDto filter from optional query parameters and convert
 * the customerIds string into a Long array. They then pass the DTO and the servlet response to
 * TerminalExportService and return a plain success result.
 */
package com.ai.bss.terminal.controller;

import com.ai.bss.business.importlog.model.ImportLog;
import com.ai.bss.infrastructure.annotations.EnableExportException;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.service.TerminalExportService;
import com.ai.bss.terminal.service.TerminalImportService;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/dmp/terminal")
public class TerminalImportExportController {
	private static final Logger log = LoggerFactory.getLogger(TerminalImportExportController.class);

	@Autowired
	private TerminalImportService terminalImportService;
	
	@Autowired
	private TerminalExportService terminalExportService;


	/**
	 * 导入物联网设备信息
	 * @param file
	 * @return
	 */
	@RequestMapping(value = "/importTerminalInfo",method = RequestMethod.POST)
	public ResponseResult importTerminalInfo(@RequestParam("file") MultipartFile  file) {
		ImportLog importLog = null;
		try {
			// Every exception type is caught; only its message is logged, with no stack trace, and
			// the same message is returned as the error text.
			importLog = terminalImportService.importTerminalInfo(file);
		} catch (Exception ex){
			log.error("importTerminalInfo error: {}", ex.getMessage());
			  return ResponseResult.error(ex.getMessage());					
		}		
	    return ResponseResult.sucess(importLog);
	}
	
	/**
	 * 导入绑定卡和设备
	 * @param file
	 * @return
	 */
	@RequestMapping(value = "/importBindingCardAndTerminal",method = RequestMethod.POST)
	public ResponseResult importBindingCardAndTerminal(@RequestParam("file") MultipartFile  file) {
		ImportLog importLog = null;
		try {
			// Same error handling as importTerminalInfo, but calls the card-binding import.
			importLog = terminalImportService.importBindingCardAndTerminal(file);
		} catch (Exception ex){
			log.error("importBindingCardAndTerminal error: {}", ex.getMessage());
			  return ResponseResult.error(ex.getMessage());					
		}		
	    return ResponseResult.sucess(importLog);
	}

	/**
	 * 下载物联网设备列表
	 * @param mgmtState
	 * @param resourceState
	 * @param resourceIdOrNa
	 * @param customerIds
	 * @param specId
	 * @param response
	 * @return	
	 */
	@EnableExportException
	@RequestMapping(value = "/downloadTerminalAllInfo" ,method = RequestMethod.GET)
	public ResponseResult downloadTerminalAllInfo(@RequestParam(required=false) Long mgmtState,
											@RequestParam(required=false) Long resourceState,
											@RequestParam(required=false) String customerIds,
											@RequestParam(required=false) String resourceIdOrNa,
											@RequestParam(required=false) Long specId, HttpServletResponse response) {
		// Every filter is optional, so absent parameters leave the matching DTO fields null.
		TerminalDto terminalDto = new TerminalDto();
		terminalDto.setResourceState(resourceState);
		terminalDto.setMgmtState(mgmtState);
		terminalDto.setResourceIdOrNa(resourceIdOrNa);
		terminalDto.setSpecId(specId);
		
		// customerIds arrives as one string and is converted by CommonUtils.stringToLongArr into
		// the Long[] customer filter.
		Long[] cids = CommonUtils.stringToLongArr(customerIds);
		terminalDto.setCustomerIdList(cids);
		
		// The export service receives the servlet response along with the filter, and the success
		// result is returned only after this call finishes.
		terminalExportService.downloadTerminalAllInfo(terminalDto,response);
		
	    return ResponseResult.sucess();	
	}
	
	/**
	 * 下载绑定卡和设备列表
	 * @param startTime
	 * @param endTime
	 * @param customerIds
	 * @param resourceIdOrNa
	 * @param response
	 * @return	
	 */
	@EnableExportException
	@RequestMapping(value = "/downloadBindingCardAndTerminalAllInfo" ,method = RequestMethod.GET)
	public ResponseResult downloadBindingCardAndTerminalAllInfo(@RequestParam(required=false) String startTime,
											@RequestParam(required=false) String endTime,
											@RequestParam(required=false) String customerIds,
											@RequestParam(required=false) String resourceIdOrNa,
											HttpServletResponse response) {
		// Filters by a start and end time given as strings, plus id or name and customers; no
		// state or spec filter is set here.
		TerminalDto terminalDto = new TerminalDto();
		terminalDto.setStartTime(startTime);
		terminalDto.setEndTime(endTime);
		terminalDto.setResourceIdOrNa(resourceIdOrNa);
		
		Long[] cids = CommonUtils.stringToLongArr(customerIds);
		terminalDto.setCustomerIdList(cids);
		
		// Uses the binding-specific export method on the same service.
		terminalExportService.downloadBindingCardAndTerminalAllInfo(terminalDto,response);
		
	    return ResponseResult.sucess();	
	}
	
	/**
	 * 下载物联网设备列表
	 * @param mgmtState
	 * @param resourceState
	 * @param resourceIdOrNa
	 * @param customerIds
	 * @param specId
	 * @param response
	 * @return	
	 */
	@EnableExportException
	@RequestMapping(value = "/downloadTerminalDetails" ,method = RequestMethod.GET)
	public ResponseResult downloadTerminalDetails(@RequestParam(required=false) Long specId,
			@RequestParam(required=false) Long mgmtState,
			@RequestParam(required=false) Long resourceState,
			@RequestParam(required=false) String customerIds,
			@RequestParam(required=false) String resourceIdOrNa, 
			HttpServletResponse response) {
		// Takes the same filters as downloadTerminalAllInfo but calls downloadTerminalDetails on
		// the export service.
		TerminalDto terminalDto = new TerminalDto();
		terminalDto.setResourceState(resourceState);
		terminalDto.setResourceIdOrNa(resourceIdOrNa);
		terminalDto.setMgmtState(mgmtState);
		terminalDto.setSpecId(specId);
		
		Long[] cids = CommonUtils.stringToLongArr(customerIds);
		terminalDto.setCustomerIdList(cids);
		
		terminalExportService.downloadTerminalDetails(terminalDto,response);
		
	    return ResponseResult.sucess();	
	}}
