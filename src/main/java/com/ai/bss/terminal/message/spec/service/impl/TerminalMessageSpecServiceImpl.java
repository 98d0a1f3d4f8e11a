/*
 * Registers a Spring bean for an interface that declares no methods.
 */
package com.ai.bss.terminal.message.spec.service.impl;

import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;

import org.springframework.stereotype.Service;

@Service
public class TerminalMessageSpecServiceImpl implements TerminalMessageSpecService {
}
