/*
 * Serves the device (terminal) management HTTP API under /dmp/terminal. It covers paged queries,
 * lookups by resource id, create, update, delete and disable, state changes, registration and
 * authentication, card-to-device binding, custom functions and sequence counters. Most handlers
 * are thin adapters: they unpack the JSON body or query parameters, call TerminalService or
 * TerminalFunctionService, and wrap the outcome in a ResponseResult. The paged handlers share one
 * pattern. They turn the client's 1-based page into a 0-based PageInfo, default the size to 10,
 * and read the total back from that PageInfo after the query. Some handlers turn BaseException or
 * DataIntegrityViolationException into error results, while others let exceptions propagate.
 */
package com.ai.bss.terminal.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.software.service.IotApplicationTypeService;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfoDto;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.model.Function;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.TerminalFunctionService;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dmp/terminal")
public class TerminalController {
	private static final Logger log = LoggerFactory.getLogger(TerminalController.class);

	/**
	 * Field-injected by Spring and used by most handlers in this controller.
	 */
	@Autowired
	TerminalService terminalService;
	
	@Autowired
	TerminalFunctionService terminalFunctionService;
	
    @Autowired
    IotApplicationTypeService iotApplicationTypeService;
    


	/**
	 * 综合查询物联网设备信息
	 * 
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/findTerminalByTerminalCha", method = RequestMethod.POST)
	public ResponseResult findTerminalByTerminalCha(@RequestBody RequestParams<TerminalDto> terminalDto) {
		// Only the IMEI from the business parameters is copied into the Terminal probe, so other
		// DTO fields do not reach this query, and the service's second argument is passed as null.
		TerminalDto terminal = terminalDto.getBusinessParams();
		Terminal terminalObj = new Terminal();
		terminalObj.setImei(terminal.getImei());
		// Worked example: a client page number of 3 becomes index 2, and a missing page number
		// becomes 0, the first page; a missing size falls back to 10 rows.
		int pageNumber = terminalDto.getPageNumber() == null ? 0 : terminalDto.getPageNumber() - 1; // 数据库页码起始值为0
		int pageSize = terminalDto.getPageSize() == null ? 10 : terminalDto.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		List<Terminal> terminalList = terminalService.findTerminalByTerminalCha(terminalObj, null, page);
		// The total is read from the same PageInfo instance that was passed into the query, so it
		// has to be read after the service call returns.
		return ResponseResult.sucess(page.getTotalNumber(), terminalList);
	}

	/**
	 * 查询当前客户的物联网设备信息(分页查询)
	 * 
	 * @return List<Terminal>
	 */
	@ResponseBody
	@RequestMapping(value = "/findTerminal",method=RequestMethod.POST)
	public ResponseResult findTerminal(@RequestBody RequestParams<TerminalDto> terminalDto) {
		List<Terminal> terminalList = null;
		int pageNumber = terminalDto.getPageNumber() == null ? 0 : terminalDto.getPageNumber() - 1;
		int pageSize = terminalDto.getPageSize() == null ? 10 : terminalDto.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		// The whole business DTO is passed as the filter, unlike findTerminalByTerminalCha, which
		// keeps only the IMEI.
		terminalList = terminalService.findTerminal(terminalDto.getBusinessParams(), page);
		return ResponseResult.sucess(page.getTotalNumber(), terminalList);
	}
	
	/**
	 * 查询当前客户的物联网设备信息(分页查询)
	 * 
	 * @return List<Terminal>
	 */
	@ResponseBody
	@RequestMapping(value = "/findTerminalDetailsList",method=RequestMethod.POST)
	public ResponseResult findTerminalDetails(@RequestBody RequestParams<TerminalDto> terminalDto) {
		List<Terminal> terminalList = null;
		int pageNumber = terminalDto.getPageNumber() == null ? 0 : terminalDto.getPageNumber() - 1;
		int pageSize = terminalDto.getPageSize() == null ? 10 : terminalDto.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		// Uses the same service call and paging as findTerminal; only the mapped path differs.
		terminalList = terminalService.findTerminal(terminalDto.getBusinessParams(), page);
		return ResponseResult.sucess(page.getTotalNumber(), terminalList);
	}

    /**
     * 根据设备唯一标识resourceId查询设备
     *
     * @param terminalDto
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalDetailsByResoureId", method = RequestMethod.POST)
    public ResponseResult findTerminalDetailsByResoureId(@RequestBody TerminalDto terminalDto) {
        try {
            // Uses findTerminalDetailsByResoureId, a different service method from
            // findTerminalDtoByResoureId below; a BaseException from the lookup is returned as an
            // error result carrying its message instead of propagating.
            TerminalDto terminal = terminalService.findTerminalDetailsByResoureId(terminalDto.getResourceId());
            return ResponseResult.sucess(terminal);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
    }

	/**
	 * 根据设备唯一标识resourceId查询设备
	 * 
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/findTerminalByResoureId",method=RequestMethod.POST)
	public ResponseResult findTerminalByResoureId(@RequestBody TerminalDto terminalDto) {
		try {
			TerminalDto terminal = terminalService.findTerminalDtoByResoureId(terminalDto.getResourceId());
			return ResponseResult.sucess(terminal);
		} catch(BaseException e) {
			return ResponseResult.error(e.getMessage());}
	}

	/**
	 * 添加一个物联网设备实例
	 * 
	 * @param terminal
	 */
	@ResponseBody
	@RequestMapping(value = "/addTerminal",method=RequestMethod.POST)
	public ResponseResult addTerminal(@RequestBody(required = false) Terminal terminal) {
		try{
			// A BaseException becomes an error result with its message; a database constraint
			// violation is handled by the next catch.
			terminalService.addTerminal(terminal);
		}catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}catch (DataIntegrityViolationException d) {
			// Violations of the MSISDN, ICCID or IMSI unique index all produce the same MSISDN
			// duplicate message; any other violation is reported with its own message.
			if(d.getMessage().contains("IDX_TERMINAL_MSISDN") || d.getMessage().contains("IDX_TERMINAL_ICCID") || d.getMessage().contains("IDX_TERMINAL_IMSI")) {
				return ResponseResult.error("MSISDN号不能重复绑定");
			}
			return ResponseResult.error(d.getMessage());
		}
         // Reached only when addTerminal completed without throwing.
         return ResponseResult.sucess();
	}
	
	/**
	 * 校验设备名称
	 * 
	 * @param terminal
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/checkResourceName",method=RequestMethod.POST)
	public ResponseResult checkResourceName(@RequestBody(required = false) Terminal terminal) {
		// true means the name is already taken and is reported as an error; false yields a plain
		// success.
		boolean resourceNameIsRepeat = terminalService.checkResourceName(terminal);
		if(resourceNameIsRepeat) {
			return ResponseResult.error("设备名称重复！");
		}
	    return ResponseResult.sucess();
	}

	@ResponseBody
	@RequestMapping("/test")
	public ResponseResult testServiceStatus(){
        // Fixed-string liveness check with no service call; because no method is set on the
        // mapping, any HTTP method reaches it.
        return ResponseResult.sucess("Server is Normal !");
	}
	
	@ResponseBody
	@RequestMapping("/addDevice")
	public ResponseResult addDevice(@RequestParam(required = false) String terminalSN, @RequestParam(required = false) Long specId) {
		// Builds a minimal Terminal from query parameters, with the SN also used as the resource
		// name.
		Terminal terminal = new Terminal();
		terminal.setTerminalSN(terminalSN);
		terminal.setSpecId(specId);
		// A fresh id and secret pair is fetched before addTerminal, so the stored terminal carries
		// both; the id is converted with Long.valueOf.
		ResourceSecret resourceSecret = terminalService.findResourceSecret();
		terminal.setResourceId(Long.valueOf(resourceSecret.getResourceId()));
		terminal.setResourceSecret(resourceSecret.getResourceSecret());
		terminal.setResourceName(terminalSN);
		// No exception is caught here, unlike the addTerminal endpoint, so service failures
		// propagate to the framework.
		terminalService.addTerminal(terminal);
	    return ResponseResult.sucess();
	}
	
	/**
	 * 更新一个物联网设备实例
	 * 
	 * @param terminal
	 */
	@ResponseBody
	@RequestMapping(value = "/updateTerminal",method=RequestMethod.POST)
	public ResponseResult updateTerminal(@RequestBody(required = false) Terminal terminal) {
		String erroeMsg = "";
		try {
			// The service reports validation problems by returning a message, and
			// StringUtils.isEmpty treats both null and an empty string as success.
			erroeMsg = terminalService.updateTerminal(terminal);
		}catch (DataIntegrityViolationException d) {
			// Every DataIntegrityViolationException is reported as a duplicate MSISDN, without the
			// index-name check that addTerminal performs.
			return ResponseResult.error("MSISDN号不能重复绑定");
		}
		
		if(StringUtils.isEmpty(erroeMsg)) {
		    return ResponseResult.sucess();
		}else {
			return ResponseResult.error(erroeMsg);
		}
	}

	@ResponseBody
	@RequestMapping(value = "/updateTerminalResourceState", method = RequestMethod.POST)
	public String updateTerminalResourceState(@RequestBody(required = false) Terminal terminal) {
		TerminalEvent terminalEvent = null;
		try {
			terminalEvent = terminalService.updateTerminalResourceState(terminal);
		} catch (Exception e) {
			return e.getMessage();
		}
		return JSONObject.toJSONString(terminalEvent);
	}

	/**
	 * 根据物联网设备编号resourceId删除某一个特定的物联网设备
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteTerminal",method=RequestMethod.POST)
	public ResponseResult deleteTerminal(@RequestBody(required = false) TerminalDto terminalDto) {
		// Deletes one device by its single resourceId.
		terminalService.deleteTerminal(terminalDto.getResourceId());
	    return ResponseResult.sucess();
	}
	
	/**
	 * 根据物联网设备SN删除某一个特定的物联网设备
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteTerminalByTerminalSN",method=RequestMethod.POST)
	public ResponseResult deleteTerminalByTerminalSN(@RequestBody(required = false) TerminalDto terminalDto) {
		// Deletes by serial number instead of by resource id.
		terminalService.deleteTerminalByTerminalSN(terminalDto.getTerminalSN());
	    return ResponseResult.sucess();
	}

	
	@ResponseBody
	@RequestMapping(value = "/registeredTerminal", method = RequestMethod.POST)
	public ResponseResult registeredTerminal(@RequestBody(required = false) TerminalDto terminalInfo) {
		String msg = terminalService.registeredTerminal(terminalInfo);
		// The service signals success with the exact string "0", and any other returned string is
		// passed to the client as the error message.
		if(msg.equals("0")) {
		  return ResponseResult.sucess();
		}else {
		  return ResponseResult.error(msg);
		}
	}
	
	@ResponseBody
	@RequestMapping(value = "/authenticationTerminal", method = RequestMethod.POST)
	public ResponseResult authenticationTerminal(@RequestBody(required = false) TerminalDto terminalInfo) {
		// The service's map is returned inside a success response; the handler has no error branch
		// of its own, so exceptions propagate.
		Map resultMap = terminalService.authenticationTerminalForDemo(terminalInfo);
		return  ResponseResult.sucess(resultMap);
	}
	
	/**
	 * Lwm2m 鉴权
	 * @param terminalInfo
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/authenticationTerminalLwm2m", method = RequestMethod.POST)
	public ResponseResult authenticationTerminalLwm2m(@RequestBody(required = false) TerminalDto terminalInfo) {
		// Same shape as authenticationTerminal, but delegates to the LwM2M authentication method.
		Map resultMap = terminalService.authenticationTerminalForLwm2m(terminalInfo);
		return  ResponseResult.sucess(resultMap);
	}

	/**
	 * 根据物联网设备编号resourceIds停用物联网设备
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/disabledTerminal",method=RequestMethod.POST)
	public ResponseResult disabledTerminal(@RequestBody(required = false) TerminalDto terminalDto) {
		// Reads the plural resourceIds field, so one request can disable several devices.
		terminalService.disabledTerminal(terminalDto.getResourceIds());
	    return ResponseResult.sucess();
	}
	
	/**
	 * 保存已绑定的设备自定义功能
	 * @param function
	 */
	@ResponseBody
	@RequestMapping(value = "/saveTermianlFunction",  method = RequestMethod.POST)
	public ResponseResult saveTerminalFunction(@RequestBody Function function) {
		terminalFunctionService.saveFunction(function);
		return ResponseResult.sucess();
	}

	/**
	 * 根据设备唯一标识resourceId查询设备已自定义功能
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/findFunctionByResourceId", method = RequestMethod.POST)
	public ResponseResult findFunctionByResourceId(@RequestBody TerminalDto terminalDto) {
		// Returns the stored custom functions for one resource id, wrapped in a success result.
		List<Function> fList = terminalFunctionService.findByResourceId(terminalDto.getResourceId());
		return ResponseResult.sucess(fList);
	}
	
	/**
	 * 绑定卡和设备
	 * 
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/bindingCardAndTerminal",method=RequestMethod.POST)
	public ResponseResult bindingCardAndTerminal(@RequestBody TerminalDto  terminalDto) {
		try{
			terminalService.bindingCardAndTerminal(terminalDto);
		}catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
         return ResponseResult.sucess();
	}
	
	/**
	 * 查询卡和设备是否已被绑定
	 * 
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/checkBindingTerminalOrCardNo",method=RequestMethod.POST)
	public ResponseResult checkBindingTerminalOrCardNo(@RequestBody TerminalDto  terminalDto) {
		// A false result from either check is reported as "already bound". When both are false,
		// the combined message is returned; otherwise the device check is reported before the card
		// check.
		boolean isTerminalBinding = terminalService.checkBundingTerminal(terminalDto);
		boolean isCardNoBinding = terminalService.checkBundingCardNo(terminalDto);
		
		if(isTerminalBinding == false && isCardNoBinding == false) {
			return ResponseResult.error("卡号和设备均已被绑定，请重新输入！");
		}else if(isTerminalBinding == false) {
			return ResponseResult.error("设备已被绑定，请重新输入！");
		}else if(isCardNoBinding == false) {
			return ResponseResult.error("卡号已被绑定，请重新输入！");
		}
	    return ResponseResult.sucess();
	}
	
	/**
	 * 更新绑定卡和设备
	 * 
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/updateBindingCardAndTerminal",method=RequestMethod.POST)
	public ResponseResult updateBindingCardAndTerminal(@RequestBody TerminalDto  terminalDto) {
		// No exception is caught, so service failures propagate.
		terminalService.updateBindingCardAndTerminal(terminalDto);
         return ResponseResult.sucess();
	}

	/**
	 * 根据卡和设备resourceId删除绑定卡和设备
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteBindingCardAndTerminal",method=RequestMethod.POST)
	public ResponseResult deleteBindingCardAndTerminal(@RequestBody(required = false) TerminalDto terminalDto) {
		terminalService.deleteBindingCardAndTerminal(terminalDto.getResourceId());
	    return ResponseResult.sucess();
	}

	/**
	 * 根据卡和设备resourceId查询绑定卡和设备
	 * 
	 * @param terminalDto
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/findBindingCardAndTerminalByResourceId",method=RequestMethod.POST)
	public ResponseResult findBindingCardAndTerminalByResourceId(@RequestBody TerminalDto terminalDto) {
		// Same lookup as findTerminalByResoureId, but a BaseException is not caught here and
		// propagates.
		TerminalDto terminal = terminalService.findTerminalDtoByResoureId(terminalDto.getResourceId());
		return ResponseResult.sucess(terminal);
	}

	/**
	 * 查询当前客户的绑定卡和设备信息(分页查询)
	 * 
	 * @return List<Terminal>
	 */
	@ResponseBody
	@RequestMapping(value = "/findBindingCardForPage",method=RequestMethod.POST)
	public ResponseResult findBindingCardForPage(@RequestBody RequestParams<TerminalDto> terminalDto) {
		List<Terminal> terminalList = null;
		int pageNumber = terminalDto.getPageNumber() == null ? 0 : terminalDto.getPageNumber() - 1; 
		int pageSize = terminalDto.getPageSize() == null ? 10 : terminalDto.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		TerminalDto terminal = terminalDto.getBusinessParams();
		// Filters come from the business parameters, with the same 1-based to 0-based page
		// conversion and default size of 10 as the other list endpoints.
		terminalList = terminalService.findBindingCardByCustomerIdForPage(terminal, page);
		return  ResponseResult.sucess(page.getTotalNumber(), terminalList);
	}
	
	/** 
	 * 查询 resource Id ,密钥
	 */
	@ResponseBody
	@RequestMapping(value = "/findResourceSecret",method=RequestMethod.POST)
	public ResponseResult findResourceSecret() {
		return ResponseResult.sucess(terminalService.findResourceSecret());
	}
	
	//查询序号
	@ResponseBody
	@RequestMapping("/getSeq")
	public ResponseResult getSeq(){
		// Mapped without an HTTP method, so it answers any method.
		return ResponseResult.sucess(terminalService.getSeq());
	}


    //查询序号
    @ResponseBody
    @RequestMapping("/getSeqByKey")
    public ResponseResult getSeqByKey(@RequestParam String key){
        // key is a required request parameter; a request without it is rejected by Spring before
        // the service is called.
        return ResponseResult.sucess(terminalService.getSeqByKey(key));
    }

    //设置序号
    @ResponseBody
    @RequestMapping(value = "/setSql",method=RequestMethod.POST)
    public ResponseResult setSeq(@RequestParam String key,Long seq){
        // The mapped path is "/setSql". key is required, while seq has no annotation, so Spring
        // binds it from a same-named request parameter and leaves it null when absent.
        terminalService.setResourceIdSeqStartingValue(key,seq);
        return ResponseResult.sucess();
    }
    
	/**
	 * 删除物联网应用类型
	 * 
	 * @param iotApplicationType
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteIotApplicationType", method = RequestMethod.POST)
	public ResponseResult deleteIotApplicationType(
			@RequestBody(required = false) IotApplicationType iotApplicationType) {
		// Routed through TerminalService rather than the injected IotApplicationTypeService.
		terminalService.deleteIotApplicationType(iotApplicationType);
		return ResponseResult.sucess();
	}
	
	@ResponseBody
	@RequestMapping(value = "/findLwm2mTerminalOjbects",method=RequestMethod.POST)
	public ResponseResult findLwm2mTerminalOjbects(@RequestBody(required = false) Lwm2mTerminalInfoDto lwm2mTerminalInfoDto) {
		// The request DTO variable is reassigned to the service's result, and that result is what
		// the client receives.
		lwm2mTerminalInfoDto = terminalService.findLwm2mTerminalOjbects(lwm2mTerminalInfoDto);
		return  ResponseResult.sucess(lwm2mTerminalInfoDto);
	}

}
