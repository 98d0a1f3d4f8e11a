/*
 * Spring Data repository for Function rows, with the query derived from the method name.
 */
package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.Function;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FunctionRepository extends JpaRepository<Function, Long> {

    /**
     * Returns rows of every dataStatus, removed ones included, and an empty list when there are
     * none.
     */
    List<Function> findByResourceId(Long resourceId);
}
