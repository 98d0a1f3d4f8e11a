// Stand-in for the platform's characteristic-spec module: one value of a characteristic (states, protocols...).
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CharacteristicSpecValue {

    /** Assigned by the platform, not generated (e.g. 701008001 for "online"). */
    @Id
    private Long charSpecValueId;

    /** The characteristic this value belongs to. */
    private Long charSpecId;

    private String code;

    private String displayValue;

    public String getCode() {
        return code;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
