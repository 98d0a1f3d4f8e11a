// Stand-in for the platform's iot auth module: the sign-in check, which here only requires a session-id header.
package com.ai.bss.iot.auth.filter;

import com.ai.bss.iot.auth.exception.InvalidSessionIdException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class IotAuthFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    /** Refuses (throws) a request whose session-id header is empty; passes any other on. */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String sessionId = ((HttpServletRequest) request).getHeader("session-id");
        if (sessionId == null || sessionId.isEmpty()) {
            throw new InvalidSessionIdException("10001", "session-id为空");
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
