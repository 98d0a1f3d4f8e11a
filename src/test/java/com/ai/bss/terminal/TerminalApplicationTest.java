/*
 * Exercises the auth filter over HTTP with the TestRestTemplate rest: the allowed test path
 * answers without a session-id header, findTerminal without one fails with the user-validation
 * message "用户验证失败", and with a session-id it succeeds.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The whole program on a real port: the stand-ins of stubs/, the sample data and the registered
 * DMPAuthFilter.
 */
public class TerminalApplicationTest extends TerminalTestBase {

    @Test
    public void allowedPathNeedsNoSessionAndOthersDo() {
        assertThat(rest.getForObject("/dmp/terminal/test", String.class)).contains("Server is Normal !");

        // The refusal arrives as status 500 with the filter's message in the body, not as 401 or
        // 403.
        ResponseEntity<String> refused = rest.postForEntity("/dmp/terminal/findTerminal", json(null), String.class);
        assertThat(refused.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(refused.getBody()).contains("用户验证失败");
        // A path that begins with the allowed /dmp/terminal/test but steps back out with .. to
        // findTerminal is refused just the same.
        ResponseEntity<String> around = rest.postForEntity("/dmp/terminal/test/../findTerminal", json(null), String.class);
        assertThat(around.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(around.getBody()).contains("用户验证失败");

        // A session-id of just "a" is enough for a success answer.
        ResponseEntity<String> answered = rest.postForEntity("/dmp/terminal/findTerminal", json("a"), String.class);
        assertThat(answered.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(answered.getBody()).contains("\"success\":true");
    }

    /**
     * The body is always an empty businessParams object; the session-id header is added only when
     * one is given.
     */
    private static HttpEntity<String> json(String sessionId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (sessionId != null) {
            headers.set("session-id", sessionId);
        }
        return new HttpEntity<>("{\"businessParams\":{}}", headers);
    }
}
