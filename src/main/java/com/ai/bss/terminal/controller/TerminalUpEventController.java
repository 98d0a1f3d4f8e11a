/*
 * Accepts a posted terminal event, saves it through TerminalEventUploadService and answers with
 * the saved event serialized by fastjson.
 */
package com.ai.bss.terminal.controller;

import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.service.TerminalEventUploadService;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dmp/terminalEvent")
public class TerminalUpEventController {

    
    @Autowired
    TerminalEventUploadService terminalEventUploadService;

    
    @ResponseBody
    @PostMapping("/saveTerminalEvent")
    public Object saveTerminalEvent(@RequestBody TerminalEvent terminalEvent) {
        // Neither outcome is wrapped in ResponseResult. Any failure returns only the exception
        // message as the body, and success returns the JSON text of the event the service gave
        // back.
        try {
            terminalEvent = terminalEventUploadService.saveTerminalEvent(terminalEvent);
        } catch (Exception e) {
            return e.getMessage();
        }
        return JSONObject.toJSONString(terminalEvent);
    }

}
