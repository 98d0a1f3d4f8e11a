/*
 * Decides for each request whether to skip session checking or to run the inherited IotAuthFilter
 * check. Paths in the second allowPath list go down the chain wrapped in DMPServletRequestWrapper,
 * and paths in the first list go on unchanged. Every other request has its session id looked up in
 * a cookie, then in two header spellings, and its sign read. Both are copied into headers of a
 * HeaderMapRequestWrapper, and the superclass filters that wrapper. An InvalidSessionIdException
 * from the superclass is replaced by one with a fixed code and message.
 */
package com.ai.bss.terminal.auth;

import com.ai.bss.iot.auth.exception.InvalidSessionIdException;
import com.ai.bss.iot.auth.filter.HeaderMapRequestWrapper;
import com.ai.bss.iot.auth.filter.IotAuthFilter;
import com.ai.bss.iot.auth.util.HttpServletRequestUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.web.util.UrlPathHelper;

@EnableAutoConfiguration
public class DMPAuthFilter extends IotAuthFilter{
	
	private static final Logger log = LoggerFactory.getLogger(DMPAuthFilter.class);
	private FilterConfig config = null;
	/**
	 * Null when the no-argument constructor is used, and then every request goes through the
	 * session check.
	 */
	private String allowPath;
	
	/**
	 * Cookie and first header name searched for the session id; the value found is always
	 * forwarded under SESSION_ID_2.
	 */
	private String SESSION_ID = "session_id";
	
	private String SESSION_ID_2 = "session-id";
	
	private String SIGN = "sign";
	
	public DMPAuthFilter(){
		
	}
	
	public DMPAuthFilter(String allowPath){
		this.allowPath = allowPath;
	}
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
				
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		
		
		// allowPath format: "<pass-through paths>#<default-token paths>", each list separated by ';'.
		// A path is allowed when the path the request is mapped by starts with it.
		log.info("request url:" + httpServletRequest.getRequestURI());			
		// Path relative to the application as Spring's UrlPathHelper resolves it, so allowPath
		// entries are written without the context path.
		String path = new UrlPathHelper().getLookupPathForRequest(httpServletRequest);
        if(allowPath != null){            
            String[] filterArr = allowPath.split("#");
            // With "/open;/health#/dev" this list is ["/dev"]; with "/open" or "/open#" split
            // yields one element, so the list is empty.
            String[] strArray = filterArr.length > 1 ? filterArr[1].split(";") : new String[0];
            for(int j=0;j<strArray.length;j++){
                // Prefix match, so an entry "/dev" also lets "/devices/1" through; empty entries
                // from doubled ';' are skipped.
                if(strArray[j] != null && !"".equals(strArray[j]) && path.startsWith(strArray[j])){
                	DMPServletRequestWrapper requestWrapper = new DMPServletRequestWrapper(httpServletRequest);
                    filterChain.doFilter(requestWrapper, response);
                    return;
                }
            }
            
            // Checked only after the default-token list, so a path named in both lists gets the
            // wrapper.
            strArray = filterArr[0].split(";");
            for(int j=0;j<strArray.length;j++){
                if(strArray[j] != null && !"".equals(strArray[j]) && path.startsWith(strArray[j])){
                    filterChain.doFilter(request, response);
                    return;
                }
            }
        }
		
		// The cookie wins over headers; getCookieValue returns "" rather than null when absent, so
		// the isEmpty checks below fall through.
		String sessionId = getCookieValue(httpServletRequest, SESSION_ID);
		
		String sign = HttpServletRequestUtils.getSign(httpServletRequest);		
		
		if(StringUtils.isEmpty(sessionId)){
			sessionId = getHeaderValue(httpServletRequest, SESSION_ID);
		}
		
		if(StringUtils.isEmpty(sessionId)){
			sessionId = getHeaderValue(httpServletRequest, SESSION_ID_2);
		}
		
		// sessionId can still be null here when neither cookie nor either header carries it.
		HeaderMapRequestWrapper requestWrapper = new HeaderMapRequestWrapper(httpServletRequest);
		requestWrapper.addHeader(SESSION_ID_2, sessionId);
		requestWrapper.addHeader(SIGN, sign);
		
		try {
			super.doFilter(requestWrapper,response,filterChain);
		} catch (InvalidSessionIdException e) {
			// The original exception is not attached, so callers only see code "10001" and this
			// message.
			throw new InvalidSessionIdException("10001", "用户验证失败");
		}
		
	}
	
	private static String getHeaderValue(HttpServletRequest httpServletRequest, String key){
        return httpServletRequest.getHeader(key);
    }
    
    /**
     * Returns the first cookie whose name equals key exactly (case-sensitive), or "" when there
     * are no cookies or no match.
     */
    private static String getCookieValue(HttpServletRequest httpServletRequest, String key) {
        Cookie[] cookies = httpServletRequest.getCookies();
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(key)){
                	return cookies[i].getValue();
                }
            }
        }
        return "";
    }
	
}
