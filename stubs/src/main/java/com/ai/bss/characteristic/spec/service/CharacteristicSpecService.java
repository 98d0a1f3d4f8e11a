// Stand-in for the platform's characteristic-spec module: looks up characteristic definitions.
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.repository.CharacteristicSpecRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecService {

    @Autowired
    private CharacteristicSpecRepository characteristicSpecRepository;

    /** The stored characteristic with this id; null when the id is null or unknown. */
    public CharacteristicSpec findCharacteristicSpecByCharSpecId(Long charSpecId) {
        return charSpecId == null ? null : characteristicSpecRepository.findOne(charSpecId);
    }

    /** Same lookup as {@link #findCharacteristicSpecByCharSpecId(Long)}. */
    public CharacteristicSpec acquireCharacteristicSpec(Long charSpecId) {
        return findCharacteristicSpecByCharSpecId(charSpecId);
    }
}
