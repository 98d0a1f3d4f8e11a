// Stand-in for the platform's infrastructure module: date formatting helpers.
package com.ai.bss.infrastructure.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /** The current time as yyyyMMddHHmmss. */
    public static String getCurFullDateString() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
