/*
 * Finds the LwM2M object tree recorded for a newly online device and sends an observe request to
 * the LwM2M client service for each readable resource in it. TerminalService supplies the device's
 * objects, their instances and the resource definitions of each instance; each request path is the
 * imei followed by object, instance and resource ids.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.bss.business.adapter.onelink.utils.HttpServiceUtil;
import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfoDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalInstanceDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalObjectDto;
import com.ai.bss.terminal.service.TerminalObserveProcessService;
import com.ai.bss.terminal.service.TerminalService;

import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class TerminalObserveProcessServiceImpl implements TerminalObserveProcessService{
	
	private static final Logger log = LoggerFactory.getLogger(TerminalObserveProcessServiceImpl.class);
	
	@Autowired
	TerminalService terminalService;
	
	/**
	 * Base URL of the LwM2M client service. It is joined to the device path with no separator
	 * added, so any trailing slash must be part of the property value.
	 */
	@Value("${lwm2m.client.url}")
    private String lwm2mClientUrl;
	
	/**
	 * 设备上线后，自动observe 操作
	 * @param deviceId
	 * @param imei
	 */
	@Override
	@Async
	public void observeTerminal(Long deviceId, String imei){
		// Runs in the caller's thread (no @EnableAsync), so every observe request is sent before
		// the caller returns. Any exception is only logged, and the first failure stops the
		// remaining requests.
		try {
			// A DTO holding only the deviceId is used as the lookup criteria.
			Lwm2mTerminalInfoDto lwm2mTerminalInfoDto = new Lwm2mTerminalInfoDto();
			lwm2mTerminalInfoDto.setDeviceId(deviceId);
			Lwm2mTerminalInfoDto lwm2mTerminalInfo = terminalService
					.findLwm2mTerminalOjbects(lwm2mTerminalInfoDto);
			String url = "";
			if (lwm2mTerminalInfo != null) {
				List<Lwm2mTerminalObjectDto> lwm2mTerminalObjectList = lwm2mTerminalInfo
						.getLwm2mTerminalObjectList();
				// A null or empty object list means nothing is observed and the method returns
				// quietly.
				if (lwm2mTerminalObjectList != null && lwm2mTerminalObjectList.size() != 0) {
					for (Lwm2mTerminalObjectDto lwm2mTerminalObjectDto : lwm2mTerminalObjectList) {
						List<Lwm2mTerminalInstanceDto> lwm2mTerminalInstanceDtoList = lwm2mTerminalObjectDto
								.getInstanceList();
						for (Lwm2mTerminalInstanceDto lwm2mTerminalInstanceDto : lwm2mTerminalInstanceDtoList) {
							List<Lwm2mResourceDto> lwm2mResourceDtoList = lwm2mTerminalInstanceDto.getResourcedefs();
							for (Lwm2mResourceDto lwm2mResourceDto : lwm2mResourceDtoList) {
								// A resource counts as readable when its operations text contains
								// "R", so "R" and "RW" both match. For example, imei 8612, object
								// 3303, instance 0 and resource 5700 give the path
								// 8612/3303/0/5700/observe.
								if (lwm2mResourceDto.getOperations().indexOf("R") != -1) {
									url = imei + "/" + lwm2mTerminalObjectDto.getObjectId() + "/"
											+ lwm2mTerminalInstanceDto.getInstanceId() + "/"
											+ lwm2mResourceDto.getId() + "/observe";
									log.debug(lwm2mClientUrl + url);
									// The POST has a null body and a UTF-8 charset, and its
									// response is not examined.
									HttpServiceUtil.sendPost(lwm2mClientUrl + url, null, Charset.forName("UTF-8"));
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			log.error("设备上线后，自动observe 操作 异常 " + e.getMessage() );
		}
	}
	
}
