// Stand-in for the platform's resource-spec module: its constants.
package com.ai.bss.resource.spec.constant;

public class ResourceConsts {

    /** Characteristic value id of the LWM2M physical protocol. */
    public static final Long PHYSICAL_PROTOCOL_LWM2M = 701010003L;
}
