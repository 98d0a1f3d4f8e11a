/*
 * Writes every product whose name matches a filter to the HTTP response as a CSV download. Rows
 * come from TerminalProductService.findResourceSpecAll without paging, are reversed, and are
 * joined with commas under a fixed header. ExportCsvUtils writes the file, and a failed write ends
 * in a BaseException.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.infrastructure.util.ExportCsvUtils;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.terminal.service.TerminalProductExportService;
import com.ai.bss.terminal.service.TerminalProductService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TerminalProductExportServiceImpl implements TerminalProductExportService {

	private static final Logger log = LoggerFactory.getLogger(TerminalProductExportServiceImpl.class);

	@Autowired
	TerminalProductService terminalProductService;

	/**
	 * 导出产品全部信息数据
	 * @param specName
	 * @param response
	 */
	@Override
	public void downloadTerminalAllInfo(String specName, HttpServletResponse response) {

		List<ResourceSpecDto> resourceSpecDtoList = terminalProductService.findResourceSpecAll(specName,null);
		// The list is reversed in place, so rows appear in the opposite order to the service's
		// result.
		Collections.reverse(resourceSpecDtoList);
		List<String> csvList = new ArrayList<String>();

		// For a list, isEmpty only checks for null. An empty list therefore passes and yields a
		// file that contains just the header.
		if(!StringUtils.isEmpty(resourceSpecDtoList)){
			for (ResourceSpecDto resourceSpecDto : resourceSpecDtoList) {

				// Null text fields become empty strings, specId and terminalCount are appended as
				// they are, and every line ends with a comma. For example, spec 1 named Meter with
				// no model, key k1, protocol MQTT, 3 terminals and no date gives
				// "1,Meter,,k1,MQTT,3,,".
				StringBuffer lineData = new StringBuffer().append(resourceSpecDto.getSpecId()).append(",")
						.append(resourceSpecDto.getSpecName() == null? "" : resourceSpecDto.getSpecName()).append(",")
						.append(resourceSpecDto.getDeviceModel() == null ? "" : resourceSpecDto.getDeviceModel()).append(",")
						.append(resourceSpecDto.getProductKey() == null? "" : resourceSpecDto.getProductKey()).append(",")
						.append(resourceSpecDto.getPhysicalProtocolDisplay() == null? "" : resourceSpecDto.getPhysicalProtocolDisplay()).append(",")
						.append(resourceSpecDto.getTerminalCount()).append(",")
						.append(resourceSpecDto.getCreateDateStr() == null ? "" : resourceSpecDto.getCreateDateStr()).append(",")
				;
				csvList.add(lineData.toString());
			}
			String sTitle = "产品ID,产品名称,产品型号,产品密钥,通讯协议,设备数,添加时间";
			// The current date-time string is appended to the name, so successive exports get
			// different file names.
			String fileName = "物联网产品管理导出结果_" +DateUtils.getCurFullDateString() + ".csv";
			if (!ExportCsvUtils.exportFile(fileName, sTitle, csvList, 1000000, response)) {
				// A failed export is logged and thrown, so the caller does not report success.
				log.error("生成csv文件失败");
				throw new BaseException("生成csv文件失败");
			}
		}
	}
}
