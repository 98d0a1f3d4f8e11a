// Stand-in for the platform's infrastructure module: named sequences, kept in memory instead of Redis.
package com.ai.bss.infrastructure.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RedisSeqUtils {

    /** Key of the resource (device) id sequence. */
    public static final String IOT_RESOURCE_ID_SEQ = "IOT_RESOURCE_ID_SEQ";

    private static final ConcurrentHashMap<String, AtomicLong> SEQS = new ConcurrentHashMap<String, AtomicLong>();

    static {
        // the first resource id handed out is 10000001
        SEQS.put(IOT_RESOURCE_ID_SEQ, new AtomicLong(10000000L));
    }

    private RedisSeqUtils() {
    }

    /** Increments the resource id sequence and returns its new value. */
    public static long getRedisResourceIdSeq() {
        return SEQS.get(IOT_RESOURCE_ID_SEQ).incrementAndGet();
    }

    /** The current value of the key's sequence, null when the key is unknown. */
    public static Long getValueByKey(String key) {
        AtomicLong seq = key == null ? null : SEQS.get(key);
        return seq == null ? null : seq.get();
    }

    /** Sets the key's current value; the next value handed out is value + 1. */
    public static void setRedisSeqStartingValue(String key, Long value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("key and value are required");
        }
        SEQS.computeIfAbsent(key, k -> new AtomicLong()).set(value);
    }
}
