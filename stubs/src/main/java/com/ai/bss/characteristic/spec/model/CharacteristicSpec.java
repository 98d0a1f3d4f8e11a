// Stand-in for the platform's characteristic-spec module: a characteristic definition (name, type, unit).
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CharacteristicSpec {

    /** Assigned by the platform, not generated. */
    @Id
    private Long charSpecId;

    private String charSpecName;

    private String valueType;

    private String description;

    private String charSpecCode;

    private String unitName;

    public String getCharSpecName() {
        return charSpecName;
    }

    public String getValueType() {
        return valueType;
    }

    public String getDescription() {
        return description;
    }

    public String getCharSpecCode() {
        return charSpecCode;
    }

    public String getUnitName() {
        return unitName;
    }
}
