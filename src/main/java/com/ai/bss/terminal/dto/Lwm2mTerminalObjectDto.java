/*
 * Holds the second level of the grouped LWM2M view: one object with its ID and name and the list
 * of its instances. Lwm2mTerminalInfoDto holds a list of these, and each holds
 * Lwm2mTerminalInstanceDto entries.
 */
package com.ai.bss.terminal.dto;

import java.util.List;

/**
 * LWM2M 对象及其实例。
 */
public class Lwm2mTerminalObjectDto {

    private String objectId;

    private String objectName;

    /**
     * Null until set; an object with no instances may hold null rather than an empty list.
     */
    private List<Lwm2mTerminalInstanceDto> instanceList;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public List<Lwm2mTerminalInstanceDto> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<Lwm2mTerminalInstanceDto> instanceList) {
        this.instanceList = instanceList;
    }
}
