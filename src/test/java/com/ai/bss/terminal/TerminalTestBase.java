package com.ai.bss.terminal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The whole program, shared by every test class: one context on a real port, with MockMvc through
 * the registered filters, and a small LWM2M server on a free port that lwm2m.client.url points at.
 * Tests make their own terminals and cards with unique numbers, since the database is shared.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class TerminalTestBase {

    /** Registrations by endpoint (IMEI), as devices PUT them. */
    protected static final Map<String, String> LWM2M_CLIENTS = new ConcurrentHashMap<>();

    /** Paths of the observe requests received. */
    protected static final List<String> LWM2M_OBSERVED = new CopyOnWriteArrayList<>();

    private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/clients/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = LWM2M_CLIENTS.get(path.substring("/api/clients/".length()));
                int status = 404;
                if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/observe")) {
                    LWM2M_OBSERVED.add(path);
                    status = 200;
                    body = "{}";
                } else if (body != null) {
                    status = 200;
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty("lwm2m.client.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/clients/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected TestRestTemplate rest;

    /** A number unique within this run, of the given number of digits (at least 10). */
    protected static String unique(int digits) {
        String n = String.valueOf(NUMBERS.incrementAndGet());
        return String.format("%" + digits + "s", n).replace(' ', '8');
    }

    /** POSTs the JSON body with a session id. */
    protected ResultActions post(String url, String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(url)
                .header("session-id", "test").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * POSTs the JSON body with a session id over HTTP and answers the body. Unlike MockMvc, it
     * shows what a caller gets when an exception leaves a controller: the error JSON with the
     * exception's message.
     */
    protected String postHttp(String url, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("session-id", "test");
        return rest.postForObject(url, new HttpEntity<>(json, headers), String.class);
    }

    /** Stores a new card of the customer and returns its ICCID; its IMSI and MSISDN follow from it. */
    protected String newCard(long customerId) {
        String iccid = "8986" + unique(15) + "0";
        jdbc.update("INSERT INTO subscriber (iccid, imsi, access_number, customer_id) VALUES (?, ?, ?, ?)",
                iccid, imsi(iccid), msisdn(iccid), customerId);
        return iccid;
    }

    /** The resourceSecret stored for the terminal. */
    protected String secret(long id) {
        return jdbc.queryForObject("SELECT resource_secret FROM terminal WHERE resource_id = ?", String.class, id);
    }

    /** The IMSI of a card made by newCard. */
    protected static String imsi(String iccid) {
        return "4" + iccid.substring(4, 19);
    }

    /** The MSISDN of a card made by newCard. */
    protected static String msisdn(String iccid) {
        return "1" + iccid.substring(9, 19);
    }

    /**
     * Adds a terminal through /findResourceSecret and /addTerminal and returns its resourceId.
     * imei and cardNo may be null.
     */
    protected long addTerminal(String name, long specId, long customerId, String imei, String cardNo) throws Exception {
        String secret = post("/dmp/terminal/findResourceSecret", "").andReturn().getResponse().getContentAsString();
        String resourceId = JsonPath.read(secret, "$.data.resourceId");
        String terminal = "{\"resourceId\":" + resourceId + ",\"resourceSecret\":\"" + JsonPath.read(secret, "$.data.resourceSecret")
                + "\",\"resourceName\":\"" + name + "\",\"terminalSN\":\"SN" + unique(10) + "\",\"specId\":" + specId
                + ",\"customerId\":" + customerId + (imei == null ? "" : ",\"imei\":\"" + imei + "\"")
                + (cardNo == null ? "" : ",\"msisdn\":\"" + cardNo + "\"") + "}";
        post("/dmp/terminal/addTerminal", terminal).andExpect(jsonPath("$.success").value(true));
        return Long.parseLong(resourceId);
    }
}
