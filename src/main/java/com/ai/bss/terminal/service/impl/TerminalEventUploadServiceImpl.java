/*
 * Accepts an uploaded terminal event, finds the terminal it belongs to through TerminalService,
 * copies that terminal's stored identity onto the event and passes the event to
 * TerminalEventService to be saved. The lookup uses the resource id when one is present and the
 * IMEI otherwise.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.TerminalEventUploadService;
import com.ai.bss.terminal.service.TerminalService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TerminalEventUploadServiceImpl implements TerminalEventUploadService {

	private static final Logger log = LoggerFactory.getLogger(TerminalEventUploadServiceImpl.class);

	@Autowired
	TerminalMessageSpecService terminalMessageSpecService;
	@Autowired
	TerminalEventService terminalEventService;
	@Autowired
	TerminalService terminalService;

	@Override
	public TerminalEvent saveTerminalEvent(TerminalEvent terminalEvent) {

		// At least one lookup key is required, and a null or empty string counts as missing for
		// both.
		if (StringUtils.isEmpty(terminalEvent.getResourceId()) && StringUtils.isEmpty(terminalEvent.getImei())) {
			throw new BaseException("参数为空！");
		}

		Terminal terminal = null;
		// Resource id takes precedence, so when both keys are sent the IMEI plays no part in the
		// lookup and is later replaced by the terminal's own value.
		if (!StringUtils.isEmpty(terminalEvent.getResourceId())) {
			terminal = terminalService.findTerminalSimpleByResoureId(terminalEvent.getResourceId());
		} else if (!StringUtils.isEmpty(terminalEvent.getImei())){
			terminal = terminalService.findTerminalByImei(terminalEvent.getImei());
		}

		if (terminal == null) {
			throw new BaseException("21101", "设备不存在！");
		}

		// These four fields are overwritten with the stored values. An event sent with only an
		// IMEI is therefore saved with its resource id, spec id and resource name filled in.
		terminalEvent.setResourceId(terminal.getResourceId());
		terminalEvent.setResourceSpecId(terminal.getSpecId());
		terminalEvent.setResourceName(terminal.getResourceName());
		terminalEvent.setImei(terminal.getImei());


		return terminalEventService.saveTerminalEvent(terminalEvent);
	}
}
