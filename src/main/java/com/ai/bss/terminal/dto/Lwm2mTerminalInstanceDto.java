/*
 * Holds one instance of an LWM2M object in the grouped view: its instance ID, display name and
 * link URL, plus the resource definitions that apply to it. It forms the third level of the
 * device, object, instance nesting. The definitions are typed by Lwm2mResourceDto from the
 * resource spec module.
 */
package com.ai.bss.terminal.dto;

import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;

import java.util.List;

/**
 * LWM2M 对象实例及其资源定义。
 */
public class Lwm2mTerminalInstanceDto {

    private String instanceId;

    private String instanceName;

    private String url;

    private List<Lwm2mResourceDto> resourcedefs;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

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
