/*
 * Unit test of DMPAuthFilter built directly with one allowed path: a request to that path is
 * handed on to the filter chain, and a request to any other path raises an exception carrying the
 * user-validation message "用户验证失败".
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.ai.bss.terminal.auth.DMPAuthFilter;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The auth filter with an allowPath of pass-through paths alone, which the program's own setting never has. */
public class DMPAuthFilterTest {

    @Test
    public void allowPathWithoutDefaultTokenPathsPassesItsPathsAndRefusesOthers() throws Exception {
        DMPAuthFilter filter = new DMPAuthFilter("/dmp/terminal/test");
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(new MockHttpServletRequest("GET", "/dmp/terminal/test"), new MockHttpServletResponse(), chain);
        // MockFilterChain records the request it receives, so a non-null request proves the filter
        // passed it on.
        assertThat(chain.getRequest()).isNotNull();
        // The refused request is a POST with no headers, and the filter throws instead of writing
        // an error response.
        assertThatThrownBy(() -> filter.doFilter(new MockHttpServletRequest("POST", "/dmp/terminal/findTerminal"),
                new MockHttpServletResponse(), new MockFilterChain())).hasMessage("用户验证失败");
    }
}
