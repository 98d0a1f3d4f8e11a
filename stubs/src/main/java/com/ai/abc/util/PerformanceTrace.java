// Stand-in for the platform's abc core module: logs how long a labelled piece of work took.
package com.ai.abc.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PerformanceTrace {

    private static final Logger log = LoggerFactory.getLogger(PerformanceTrace.class);

    private PerformanceTrace() {
    }

    /** Returns the start time in milliseconds. */
    public static long begin(String label) {
        log.debug("{} begin", label);
        return System.currentTimeMillis();
    }

    /** Logs the milliseconds elapsed since start. */
    public static void timeConsuming(String label, long start) {
        log.info("{} took {} ms", label, System.currentTimeMillis() - start);
    }
}
