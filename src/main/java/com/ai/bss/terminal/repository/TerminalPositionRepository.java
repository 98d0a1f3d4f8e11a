/*
 * Spring Data JPA repository for TerminalPosition rows keyed by Long, adding one lookup by
 * positionId.
 */
package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.TerminalPosition;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TerminalPositionRepository extends JpaRepository<TerminalPosition, Long> {

    TerminalPosition findByPositionId(Long positionId);
}
