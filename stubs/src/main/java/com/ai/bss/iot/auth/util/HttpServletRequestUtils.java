// Stand-in for the platform's iot auth module: reads auth values from a request.
package com.ai.bss.iot.auth.util;

import javax.servlet.http.HttpServletRequest;

public final class HttpServletRequestUtils {

    private HttpServletRequestUtils() {
    }

    /** The "sign" header, else the "sign" request parameter (null when neither is there). */
    public static String getSign(HttpServletRequest request) {
        String sign = request.getHeader("sign");
        if (sign == null || sign.isEmpty()) {
            sign = request.getParameter("sign");
        }
        return sign;
    }
}
