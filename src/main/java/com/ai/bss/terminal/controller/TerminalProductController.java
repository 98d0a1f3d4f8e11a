/*
 * Exposes HTTP endpoints under /dmp/terminal that list, look up, export and delete resource specs,
 * handing the work to TerminalProductService and TerminalProductExportService. The paged list
 * endpoints turn the request's one-based page number and size into a PageInfo and pass it to the
 * service with the spec name from the business params. They then read the total count back from
 * that same PageInfo to build the response. A BaseException from the service becomes an error
 * result, the export endpoint catches any exception, and the delete endpoint catches none.
 */
package com.ai.bss.terminal.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.annotations.EnableExportException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.terminal.service.TerminalProductExportService;
import com.ai.bss.terminal.service.TerminalProductService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dmp/terminal")
public class TerminalProductController {
    /**
     * Used only by the export endpoint, to record failures with their stack trace.
     */
    private final static Logger log = LoggerFactory.getLogger(TerminalProductController.class);
    @Autowired
    TerminalProductService terminalProductService;

    @Autowired
    TerminalProductExportService terminalProductExportService;

    
    @ResponseBody
    @RequestMapping(value = "/findTerminalProductList_old", method = RequestMethod.POST)
    public ResponseResult findTerminalProductList(@RequestBody RequestParams<ResourceSpecDto> requestParams) {
        // A supplied page number is reduced by one before building PageInfo, so 3 becomes 2. When
        // it is absent, 0 (the first page) is used; an absent size becomes 10.
        int pageNumber = requestParams.getPageNumber() == null ? 0 : requestParams.getPageNumber() - 1;
        int pageSize = requestParams.getPageSize() == null ? 10 : requestParams.getPageSize();
        // The same PageInfo object goes to the service and is read again at the return, so the
        // total count travels back through it.
        PageInfo page = new PageInfo(pageNumber, pageSize);
        List<ResourceSpecDto> resourceSpecDtos = new ArrayList<>();
        try {
            // The request must carry business params: they are read without a null check, and only
            // BaseException is caught here.
            resourceSpecDtos = terminalProductService.findResourceSpecAll(requestParams.getBusinessParams().getSpecName(), page);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        // The total comes from the page after the service call, not from the list size, so it can
        // be larger than the number of rows returned for this page.
        return ResponseResult.sucess(page.getTotalNumber(), resourceSpecDtos);
    }

    /**
     * Works like the older paged endpoint but calls a different service search, and its result
     * starts as null, not as an empty list.
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalProductList", method = RequestMethod.POST)
    public ResponseResult findResourceSpecBySpecIdOrName(HttpServletRequest httpServletRequest, @RequestBody RequestParams<ResourceSpecDto> requestParams) {
        // Same conversion as the older endpoint: page 1 becomes 0, a missing page becomes 0, and a
        // missing size becomes 10.
        int pageNumber = requestParams.getPageNumber() == null ? 0 : requestParams.getPageNumber() - 1;
        int pageSize = requestParams.getPageSize() == null ? 10 : requestParams.getPageSize();
        PageInfo page = new PageInfo(pageNumber, pageSize);
        List<ResourceSpecDto> resourceSpecDtos = null;
        try {
            resourceSpecDtos = terminalProductService.findResourceSpecBySpecIdOrName(requestParams.getBusinessParams().getSpecName(), page);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(page.getTotalNumber(), resourceSpecDtos);
    }

    
    /**
     * A GET endpoint whose specName filter is optional. The export service writes the file into
     * the servlet response, and a success or error result is returned after that.
     */
    @ResponseBody
    @EnableExportException
    @RequestMapping(value = "/exportTerminalProductList", method = RequestMethod.GET)
    public ResponseResult exportTerminalProductList(@RequestParam(required = false) String specName, HttpServletResponse response) {
        try {
            terminalProductExportService.downloadTerminalAllInfo(specName, response);
            return ResponseResult.sucess();
        } catch (Exception ex) {
            log.error("exportCardAllInfo error: ", ex);
            return ResponseResult.error(ex.getMessage());
        }
    }
    
    @ResponseBody
    @RequestMapping(value = "/findTerminalProduct", method = RequestMethod.POST)
    public ResponseResult findTerminalProduct(@RequestBody ResourceSpecDto resourceSpecDto) {
        // Only a placeholder: on success it is replaced by the service's result for the specId in
        // the posted body.
        ResourceSpecDto resourceSpecDtoReturn = new ResourceSpecDto();
        try {
            resourceSpecDtoReturn = terminalProductService.findResourceSpec(resourceSpecDto.getSpecId());
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(resourceSpecDtoReturn);
    }

    @ResponseBody
    @RequestMapping(value = "/findTerminalProductListNotPage", method = RequestMethod.POST)
    public ResponseResult findTerminalProductListNotPage(@RequestBody ResourceSpecDto resourceSpecDto) {
        List<ResourceSpec> resourceSpecList = new ArrayList<>();
        try {
            // Unlike the paged endpoints, this one returns ResourceSpec entities rather than DTOs,
            // with no count, filtered only by the posted spec name.
            resourceSpecList = terminalProductService.findResourceSpecAllNotPage(resourceSpecDto.getSpecName());
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(resourceSpecList);
    }

    
    @ResponseBody
    @PostMapping("/deleteResourceSpec")
    public ResponseResult deleteResourceSpec(@RequestBody ResourceSpec resourceSpec) {
        // There is no catch here, so any exception from the service leaves this method instead of
        // becoming an error result. On success the service's returned spec is passed back.
        ResourceSpec resourceSpecReturn = terminalProductService.deleteResourceSpec(resourceSpec.getSpecId());
        return ResponseResult.sucess(resourceSpecReturn);
    }
}
