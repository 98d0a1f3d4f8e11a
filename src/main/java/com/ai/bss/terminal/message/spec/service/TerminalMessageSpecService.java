package com.ai.bss.terminal.message.spec.service;

/**
 * 设备消息规格服务。
 */
public interface TerminalMessageSpecService {
}
