/*
 * Request wrapper that passes every header through except "token", which gets a fixed default
 * value when the wrapped request lacks it.
 */
package com.ai.bss.terminal.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang.StringUtils;

public class DMPServletRequestWrapper extends HttpServletRequestWrapper {

	public DMPServletRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getHeader(String name) {
		// isEmpty treats both a missing and an empty header as absent; the name test is
		// case-sensitive, so getHeader("Token") gets no default.
		String superHeader = super.getHeader(name);
		
		// supply a default token when the request carries none
		if("token".equals(name) && StringUtils.isEmpty(superHeader)){
			return "123";
		}
		return superHeader;
	}
}
