// Stand-in for the platform's characteristic-spec module: storage of characteristic definitions.
package com.ai.bss.characteristic.spec.repository;

import com.ai.bss.characteristic.spec.model.CharacteristicSpec;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CharacteristicSpecRepository extends JpaRepository<CharacteristicSpec, Long> {
}
