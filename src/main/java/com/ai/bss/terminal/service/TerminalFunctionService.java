/*
 * Contract for a terminal's Function entries: save one, delete by an id string or by resourceId,
 * and list them by resourceId.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.model.Function;

import java.util.List;

public interface TerminalFunctionService {

    void saveFunction(Function function);

    void deleteFunction(String functionIds);

    void deleteFunctionByResourceId(Long resourceId);

    List<Function> findByResourceId(Long resourceId);
}
