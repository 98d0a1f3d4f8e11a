/*
 * Holds one device registration as read from an LWM2M server: the endpoint name and its registered
 * object links, each carrying resource definitions. resourceId, resourceName and specId are not
 * part of a registration; they are extra slots for the matching terminal's device ID, name and
 * product.
 */
package com.ai.bss.terminal.dto;

import java.util.List;

/**
 * LWM2M 服务器返回的设备注册信息，补充了设备ID、名称和产品。
 */
public class Lwm2mTerminalInfo {

    private String endpoint;

    /**
     * A flat list with one entry per registered link; it is null until set.
     */
    private List<Lwm2mTerminalObject> objectLinks;

    private Long resourceId;

    private String resourceName;

    private Long specId;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public List<Lwm2mTerminalObject> getObjectLinks() {
        return objectLinks;
    }

    public void setObjectLinks(List<Lwm2mTerminalObject> objectLinks) {
        this.objectLinks = objectLinks;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }
}
