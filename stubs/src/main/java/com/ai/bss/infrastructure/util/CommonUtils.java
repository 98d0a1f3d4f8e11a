// Stand-in for the platform's infrastructure module: small string helpers.
package com.ai.bss.infrastructure.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class CommonUtils {

    private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");

    private CommonUtils() {
    }

    /** "1,2,,3" -> {1, 2, 3}; null for null or empty input. */
    public static Long[] stringToLongArr(String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        List<Long> result = new ArrayList<Long>();
        for (String part : values.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(Long.valueOf(part.trim()));
            }
        }
        return result.toArray(new Long[result.size()]);
    }

    /** True for an optional sign followed by digits. */
    public static boolean isInteger(String value) {
        return value != null && INTEGER.matcher(value).matches();
    }
}
