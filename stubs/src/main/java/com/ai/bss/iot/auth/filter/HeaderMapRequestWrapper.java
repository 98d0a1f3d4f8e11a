// Stand-in for the platform's iot auth module: a request wrapper to which headers can be added.
package com.ai.bss.iot.auth.filter;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HeaderMapRequestWrapper extends HttpServletRequestWrapper {

    /** Added headers; names compare case-insensitively, like HTTP header names. */
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public HeaderMapRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /** Adds (or replaces) a header; a null value adds nothing. */
    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    @Override
    public String getHeader(String name) {
        String value = headers.get(name);
        return value != null ? value : super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        String value = headers.get(name);
        return value != null ? Collections.enumeration(Collections.singletonList(value)) : super.getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Enumeration<String> original = super.getHeaderNames();
        while (original != null && original.hasMoreElements()) {
            names.add(original.nextElement());
        }
        names.addAll(headers.keySet());
        return Collections.enumeration(names);
    }
}
