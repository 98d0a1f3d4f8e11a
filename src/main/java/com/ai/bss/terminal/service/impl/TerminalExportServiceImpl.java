/*
 * Builds CSV exports of terminal data and writes them directly into the HTTP response. Each public
 * method checks the TerminalDto and fetches terminals through TerminalService. It then turns every
 * terminal into one comma-joined line, writing null fields as empty text, and passes the lines to
 * ExportCsvUtils with a heading row and a file name that carries a timestamp. A false result from
 * ExportCsvUtils becomes a BaseException. A null query result means nothing is written, and the
 * method returns normally.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.customer.service.CustomerService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.infrastructure.util.ExportCsvUtils;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.software.service.IotApplicationTypeService;
import com.ai.bss.subscriber.service.SubscriberService;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.TerminalExportService;
import com.ai.bss.terminal.service.TerminalPositionService;
import com.ai.bss.terminal.service.TerminalService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalExportServiceImpl implements TerminalExportService{

	private static final Logger log = LoggerFactory.getLogger(TerminalExportServiceImpl.class);

	@Autowired
	TerminalService terminalService;
	@Autowired
	TerminalRepository terminalRepository;
	@Autowired
	ResourceSpecRepository resourceSpecRepository;
	@Autowired
	ResourceSpecService resourceSpecService;
	@Autowired
	TerminalPositionService terminalPositionService;
	@Autowired
	IotApplicationTypeService iotApplicationTypeService;
	@Autowired
	CustomerService customerService;
	@Autowired
	SubscriberService subscriberService;
	@Autowired
	TerminalEventService terminalEventService;


	@Override
	public void downloadTerminalAllInfo(TerminalDto terminalDto, HttpServletResponse response) {

		// The query does not run until the method has a DTO and a customer id array with at least
		// one element.
		if (terminalDto == null) {
			throw new BaseException("terminalDto 必传");
		}

		Long[] customerIdList = terminalDto.getCustomerIdList();
		if (customerIdList == null || customerIdList.length == 0) {
			throw new BaseException("customerIdList 请至少填写一个");
		}

		List<Terminal> terminalList = terminalService.findTerminal(terminalDto, null);

		List<String> csvList = new ArrayList<String>();
		// A null result skips the export and leaves the response untouched. An empty list still
		// reaches ExportCsvUtils, but with no data lines.
		if (null != terminalList) {
			for (Terminal terminalInfo : terminalList) {
				// The field order here must match the ten headings in sTitle. Every value, the
				// last included, is followed by a comma, so a null MSISDN appears as two adjacent
				// commas in the fourth position.
				StringBuffer lineData = new StringBuffer()
						.append(terminalInfo.getResourceId() == null ? "":terminalInfo.getResourceId()).append(",")
						.append(terminalInfo.getResourceName() == null ? "":terminalInfo.getResourceName()).append(",")
						.append(terminalInfo.getCustomerName() == null ? "":terminalInfo.getCustomerName()).append(",")
						.append(terminalInfo.getMsisdn() == null ? "":terminalInfo.getMsisdn()).append(",")
						.append(terminalInfo.getImei() == null ? "":terminalInfo.getImei()).append(",")
						.append(terminalInfo.getSpecId() == null ? "":terminalInfo.getSpecId()).append(",")
						.append(terminalInfo.getSpecName() == null ? "":terminalInfo.getSpecName()).append(",")
						.append(terminalInfo.getResourceSecret() == null ? "":terminalInfo.getResourceSecret()).append(",")
						.append(terminalInfo.getMgmtStateDisplay() == null ? "":terminalInfo.getMgmtStateDisplay()).append(",")
						.append(terminalInfo.getResourceStateDisplay() == null ? "":terminalInfo.getResourceStateDisplay()).append(",")
						;
				csvList.add(lineData.toString());
			}


			String sTitle = "设备ID,设备名称,所属EC客户,MSISDN,设备IMEI,所属产品ID,所属产品,设备秘钥,生命周期,设备状态";
			// DateUtils supplies the current date string, so the file name records when the export
			// ran.
			String fileName = "设备生命周期管理导出结果_" + DateUtils.getCurFullDateString() + ".csv";
			// Export failure is logged and thrown, so the caller does not report success.
			if (!ExportCsvUtils.exportFile(fileName, sTitle, csvList, 1000000, response)) {
				log.error("生成csv文件失败");
				throw new BaseException("生成csv文件失败");
			}
		}

		return;
	}

	/**
	 * Uses the same checks, query and failure handling as downloadTerminalAllInfo. It adds an
	 * eleventh column taken from getValidDate, headed as activation time, and writes the rows in
	 * reverse order.
	 */
	@Override
	public void downloadTerminalDetails(TerminalDto terminalDto, HttpServletResponse response) {

		if (terminalDto == null) {
			throw new BaseException("terminalDto 必传");
		}

		Long[] customerIdList = terminalDto.getCustomerIdList();
		if (customerIdList == null || customerIdList.length == 0) {
			throw new BaseException("customerIdList 请至少填写一个");
		}

		List<Terminal> terminalList = terminalService.findTerminal(terminalDto, null);

		List<String> csvList = new ArrayList<String>();
		if (null != terminalList) {
			for (Terminal terminalInfo : terminalList) {
				// The eleven values line up by position with the eleven headings below, so a
				// column added or moved in one list must be changed at the same position in the
				// other.
				StringBuffer lineData = new StringBuffer()
						.append(terminalInfo.getResourceId()).append(",")
						.append(terminalInfo.getResourceName() == null ? "":terminalInfo.getResourceName()).append(",")
						.append(terminalInfo.getCustomerName() == null ? "":terminalInfo.getCustomerName()).append(",")
						.append(terminalInfo.getMsisdn() == null ? "":terminalInfo.getMsisdn()).append(",")
						.append(terminalInfo.getImei() == null ? "":terminalInfo.getImei()).append(",")
						.append(terminalInfo.getSpecId() == null ? "":terminalInfo.getSpecId()).append(",")
						.append(terminalInfo.getSpecName() == null ? "":terminalInfo.getSpecName()).append(",")
						.append(terminalInfo.getResourceSecret() == null ? "":terminalInfo.getResourceSecret()).append(",")
						.append(terminalInfo.getMgmtStateDisplay() == null ? "":terminalInfo.getMgmtStateDisplay()).append(",")
						.append(terminalInfo.getResourceStateDisplay() == null ? "":terminalInfo.getResourceStateDisplay()).append(",")
						.append(terminalInfo.getValidDate() == null ? "":terminalInfo.getValidDate()).append(",");
				csvList.add(lineData.toString());
			}

			// The reversal runs after all lines are built and before the export. If findTerminal
			// returns terminals A, B, C, the rows are written as C, B, A.
			Collections.reverse(csvList);
			String sTitle = "设备ID,设备名称,所属EC客户,MSISDN,设备IMEI,所属产品ID,所属产品,设备秘钥,设备生命周期,设备状态,激活时间";
			String fileName = "设备综合信息查询导出结果_" + DateUtils.getCurFullDateString() + ".csv";
			if (!ExportCsvUtils.exportFile(fileName, sTitle, csvList, 1000000, response)) {
				log.error("生成csv文件失败");
				throw new BaseException("生成csv文件失败");
			}
		}
	}

	/**
	 * 导出卡与设备绑定信息
	 */
	@Override
	public void downloadBindingCardAndTerminalAllInfo(TerminalDto terminalInfo, HttpServletResponse response) {

		// Exports card-to-terminal bindings. It queries findBindingCard rather than findTerminal
		// and applies its own, looser customer check.
		if (terminalInfo == null) {
			throw new BaseException("terminalDto 必传");
		}

		Long[] customerIdList = terminalInfo.getCustomerIdList();

		// Only a null array is rejected here. Unlike the other two exports, an empty customer id
		// array passes and is handed to findBindingCard.
		if (customerIdList == null) {
			throw new BaseException(ExceptionMsgConsts.paramNotNull("客户ID"));
		}

		List<Terminal> terminalList = terminalService.findBindingCard(terminalInfo);
		List<String> csvList  = new ArrayList<String>();

		if(null != terminalList) {
			for (Terminal terminal : terminalList) {
				// Each row holds seven values that match the seven headings below in order, and
				// each value is followed by a comma.
				StringBuffer lineData = new StringBuffer()
						.append(terminal.getCustomerName()==null ? "":terminal.getCustomerName()).append(",")
						.append(terminal.getResourceId()).append(",")
						.append(terminal.getResourceName()==null ? "":terminal.getResourceName()).append(",")
						.append(terminal.getIccid()==null ? "":terminal.getIccid()).append(",")
						.append(terminal.getMsisdn()==null ? "":terminal.getMsisdn()).append(",")
						.append(terminal.getImsi()==null? "": terminal.getImsi()).append(",")
						.append(terminal.getCreateDate()==null ? "":terminal.getCreateDate()).append(",")
						;
				csvList.add(lineData.toString());
			}
			String sTitle = "EC客户名称,设备ID,设备名称,ICCID,MSISDN,IMSI,创建时间";
			// Each of the three exports uses a different file name prefix before the date string,
			// so their downloads can be told apart.
			String fileName = "卡设备关联管理导出结果_" + DateUtils.getCurFullDateString() + ".csv";
			if (!ExportCsvUtils.exportFile(fileName, sTitle, csvList, 1000000, response)) {
				log.error("生成csv文件失败");
				throw new BaseException("生成csv文件失败");
			}
		}



	}
}
