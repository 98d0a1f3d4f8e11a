/*
 * Holds one object link from a device registration: its URL path and the resource definitions that
 * apply to it. Lwm2mTerminalInfo keeps a flat list of these.
 */
package com.ai.bss.terminal.dto;

import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;

import java.util.List;

/**
 * 设备注册的一个对象实例链接，如 /3/0。
 */
public class Lwm2mTerminalObject {

    private String url;

    private List<Lwm2mResourceDto> resourcedefs;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Lwm2mResourceDto> getResourcedefs() {
        return resourcedefs;
    }

    public void setResourcedefs(List<Lwm2mResourceDto> resourcedefs) {
        this.resourcedefs = resourcedefs;
    }
}
