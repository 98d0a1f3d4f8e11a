// Stand-in for the platform's business interaction module: one audit row of a change to a business object.
package com.ai.bss.business.interaction.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Table business_interaction_item. The JSON snapshots are long columns.
 */
@Entity
public class BusinessInteractionItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /** Kind of object changed, e.g. "DEVICE". */
    private String targetObjectType;

    private Long targetObjectId;

    private String targetObjectName;

    /** "1" add, "2" update, "3" delete. */
    private String targetObjectActionType;

    @Column(length = 100000)
    private String targetObjectActionParam;

    @Column(length = 100000)
    private String originalData;

    @Column(length = 100000)
    private String currentData;

    public void setTargetObjectType(String targetObjectType) {
        this.targetObjectType = targetObjectType;
    }

    public void setTargetObjectId(Long targetObjectId) {
        this.targetObjectId = targetObjectId;
    }

    public void setTargetObjectName(String targetObjectName) {
        this.targetObjectName = targetObjectName;
    }

    public void setTargetObjectActionType(String targetObjectActionType) {
        this.targetObjectActionType = targetObjectActionType;
    }

    public void setTargetObjectActionParam(String targetObjectActionParam) {
        this.targetObjectActionParam = targetObjectActionParam;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setCurrentData(String currentData) {
        this.currentData = currentData;
    }
}
