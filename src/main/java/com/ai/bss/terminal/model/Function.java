/*
 * Binds a device to a function spec. Each row links one resourceId to one functionSpecId by plain
 * IDs, not a JPA relation, so nothing cascades to or from Terminal. The row key is generated by
 * the database identity column on insert.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 设备已绑定的自定义功能；删除只把 dataStatus 置为 "0"。
 */
@Entity
public class Function {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long functionId;

    private Long resourceId;

    private Long functionSpecId;

    /**
     * Held as text, as on Terminal, where the event query treats '1' as a live row.
     */
    private String dataStatus;

    public Long getFunctionId() {
        return functionId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getFunctionSpecId() {
        return functionSpecId;
    }

    public void setFunctionSpecId(Long functionSpecId) {
        this.functionSpecId = functionSpecId;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }
}
