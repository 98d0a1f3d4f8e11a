/*
 * Holds one LWM2M device in grouped form: device ID, name, endpoint and product at the top, then
 * its objects, each listing its instances and their resource definitions. Lwm2mTerminalInfo keeps
 * links as a flat list of URLs. Here the nesting is device, then object, then instance, then
 * resource definitions.
 */
package com.ai.bss.terminal.dto;

import java.util.List;

/**
 * LWM2M 设备及其按对象汇总的实例。
 */
public class Lwm2mTerminalInfoDto {

    private Long deviceId;

    /**
     * Display name of the device identified by deviceId.
     */
    private String deviceIdName;

    private String endpoint;

    private Long specId;

    private String specName;

    /**
     * Null until set, like the other list fields in these DTOs, so callers should check for null
     * before iterating.
     */
    private List<Lwm2mTerminalObjectDto> lwm2mTerminalObjectList;

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIdName() {
        return deviceIdName;
    }

    public void setDeviceIdName(String deviceIdName) {
        this.deviceIdName = deviceIdName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public List<Lwm2mTerminalObjectDto> getLwm2mTerminalObjectList() {
        return lwm2mTerminalObjectList;
    }

    public void setLwm2mTerminalObjectList(List<Lwm2mTerminalObjectDto> lwm2mTerminalObjectList) {
        this.lwm2mTerminalObjectList = lwm2mTerminalObjectList;
    }
}
