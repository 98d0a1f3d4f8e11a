package com.ai.bss.terminal.utils;

import com.ai.bss.terminal.event.model.EventPosition;
import com.ai.bss.terminal.model.TerminalPosition;

public class EventPositionToTerminalPositionUtil {
    /**
     * Copies the event's coordinates onto the given position and returns that same instance;
     * neither argument may be null.
     */
    public static TerminalPosition EventPositionToTerminalPosition(TerminalPosition position, EventPosition eventPosition) {
        position.setLongitude(eventPosition.getLongitude());
        position.setLatitude(eventPosition.getLatitude());
        return position;
    }
}
