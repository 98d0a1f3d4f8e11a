// Stand-in for the platform's industry module: storage of industries.
package com.ai.bss.industry.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.industry.model.Industry;

public interface IndustryRepository extends JpaRepository<Industry, Long> {
}
