// Stand-in for the platform's abc core module: parses date-time strings into timestamps.
package com.ai.abc.util.datatype;

import com.ai.abc.exception.BaseException;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public final class TimestampUtils {

    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    private TimestampUtils() {
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; anything else throws a BaseException. */
    public static Timestamp dateTimeStringToTimestamp(String dateTime) {
        if (dateTime == null) {
            throw new BaseException("时间不能为空");
        }
        try {
            return Timestamp.valueOf(LocalDateTime.parse(dateTime.trim(), DATE_TIME));
        } catch (DateTimeParseException e) {
            throw new BaseException("时间格式不正确(yyyy-MM-dd HH:mm:ss): " + dateTime);
        }
    }
}
