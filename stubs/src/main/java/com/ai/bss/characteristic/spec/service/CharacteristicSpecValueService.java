// Stand-in for the platform's characteristic-spec module: looks up characteristic values.
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.repository.CharacteristicSpecValueRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecValueService {

    @Autowired
    private CharacteristicSpecValueRepository characteristicSpecValueRepository;

    /** The stored value with this id; null when the id is null or unknown. */
    public CharacteristicSpecValue acquireCharacteristicSpecValue(Long charSpecValueId) {
        return charSpecValueId == null ? null : characteristicSpecValueRepository.findOne(charSpecValueId);
    }
}
