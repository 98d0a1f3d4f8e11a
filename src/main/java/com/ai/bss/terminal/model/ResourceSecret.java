/*
 * Plain pair of a device ID and its secret, not a JPA entity. The ID here is a String, whereas
 * Terminal.resourceId is a Long.
 */
package com.ai.bss.terminal.model;

/**
 * 新分配的设备ID及其秘钥。
 */
public class ResourceSecret {

    private String resourceId;

    private String resourceSecret;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceSecret() {
        return resourceSecret;
    }

    public void setResourceSecret(String resourceSecret) {
        this.resourceSecret = resourceSecret;
    }
}
