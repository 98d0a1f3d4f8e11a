/*
 * Integration tests of the LwM2M endpoints of /dmp/terminal and of TerminalService's object cache,
 * run on TerminalTestBase's MockMvc and JdbcTemplate. As the tests check, terminals of spec 2002
 * authenticate through authenticationTerminalLwm2m and get their readable resources observed when
 * they go online, while spec 2001 terminals do neither. register writes a client document into the
 * static LWM2M_CLIENTS map keyed by imei, and observed reads back the paths collected in
 * LWM2M_OBSERVED. Because those maps are shared by all tests, each test uses a fresh imei from
 * unique(15) and filters by it.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.abc.exception.BaseException;
import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfoDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalObjectDto;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class Lwm2mTest extends TerminalTestBase {

    @Autowired
    TerminalService terminalService;

    @Autowired
    ResourceSpecService resourceSpecService;

    @Test
    public void authenticationTerminalLwm2mActivatesOnlyLwm2mTerminalsWithTheirSecret() throws Exception {
        String imei = unique(15);
        long id = addTerminal("LwAuth" + imei, 2002, 1001, imei, null);
        String token = token(imei, secret(id));
        // A token is 32 lowercase hex characters, and authenticating again with the same imei and
        // secret yields a different one, so it is not computed from those two values alone.
        assertThat(token).matches("[0-9a-f]{32}").isNotEqualTo(token(imei, secret(id)));
        // Authentication moves the terminal to mgmt_state 701005002 and to resource_state
        // 701008001, the online code named in the state message of the mqtt test.
        assertThat(jdbc.queryForMap("SELECT mgmt_state, resource_state FROM terminal WHERE resource_id = ?", id))
                .containsEntry("MGMT_STATE", 701005002L).containsEntry("RESOURCE_STATE", 701008001L);
        // A request without resourceSecret is refused with "device secret must not be empty", a
        // wrong one with "authentication failed".
        assertThat(authRefused("{\"imei\":\"" + imei + "\"}")).hasMessage("设备秘钥不能为空");
        assertThat(authRefused("{\"imei\":\"" + imei + "\",\"resourceSecret\":\"x\"}")).hasMessage("鉴权失败");

        String mqtt = unique(15);
        long mqttId = addTerminal("LwMqtt" + mqtt, 2001, 1001, mqtt, null);
        // Neither a spec 2001 terminal presenting its own correct secret nor an imei with no
        // terminal gets in; both give the same "authentication failed" as a wrong secret.
        for (String refused : new String[] {mqtt, unique(15)}) {
            assertThat(authRefused("{\"imei\":\"" + refused + "\",\"resourceSecret\":\"" + secret(mqttId) + "\"}")).hasMessage("鉴权失败");
        }
    }

    @Test
    public void onlineStateObservesEveryReadableResourceOfALwm2mTerminal() throws Exception {
        String imei = unique(15);
        long id = addTerminal("LwOn" + imei, 2002, 1001, imei, null);
        // Object links /3/0 and /1/0 are instance 0 of objects 3 and 1; they are registered before
        // the state change because the observed paths are built from these links.
        register(imei, "/3/0", "/1/0");

        // The state call carries no session-id header; on success the body is the event as JSON.
        String event = state(id, 701008001);

        assertThat(JSON.parseObject(event).getString("messageTopic")).isEqualTo("uploadOnline");
        assertThat(resourceState(id)).isEqualTo(701008001L);
        // The one accepted change wrote exactly one terminal_event row.
        assertThat(topics(id)).containsExactly("uploadOnline");
        List<String> expected = new ArrayList<>();
        for (String link : new String[] {"3/0", "1/0"}) {
            // substring(0, 1) takes the object id, a single digit for both links here, and only
            // resources whose operations include "R" count; for link "3/0" and a readable resource
            // id 9 the path is /api/clients/<imei>/3/0/9/observe.
            for (Lwm2mResourceDto resource : resourceSpecService.findLwm2mObjectspecs().get(link.substring(0, 1)).getResourcedefs()) {
                if (resource.getOperations().contains("R")) {
                    expected.add("/api/clients/" + imei + "/" + link + "/" + resource.getId() + "/observe");
                }
            }
        }
        // isNotEmpty stops the test passing vacuously if the specs had no readable resources;
        // containsExactlyInAnyOrder requires each path once and nothing extra.
        assertThat(observed(imei)).isNotEmpty().containsExactlyInAnyOrder(expected.toArray(new String[0]));
    }

    @Test
    public void mqttTerminalIsNotObservedAndOnlyTwoStatesAreAccepted() throws Exception {
        String mqtt = unique(15);
        long mqttId = addTerminal("LwMq" + mqtt, 2001, 1001, mqtt, null);
        register(mqtt, "/3/0");
        // A spec 2001 terminal with a registered client still goes online and offline like any
        // other.
        assertThat(JSON.parseObject(state(mqttId, 701008001)).getString("messageTopic")).isEqualTo("uploadOnline");

        assertThat(JSON.parseObject(state(mqttId, 701008002)).getString("messageTopic")).isEqualTo("uploadOffline");

        // A state other than the two codes is answered with the bare text "device state parameter
        // incorrect (online: 701008001; offline: 701008002)" instead of JSON.
        assertThat(state(mqttId, 701005002)).isEqualTo("设备状态参数不正确（在线:701008001；离线:701008002）");
        // The refused call leaves the stored state at the last accepted value and adds no event
        // row.
        assertThat(resourceState(mqttId)).isEqualTo(701008002L);
        assertThat(topics(mqttId)).containsExactlyInAnyOrder("uploadOnline", "uploadOffline");
        // Nothing is observed even though a client with object links was registered for this imei.
        assertThat(observed(mqtt)).isEmpty();
    }

    @Test
    public void findLwm2mTerminalOjbectsGroupsInstancesByObject() throws Exception {
        String imei = unique(15);
        long id = addTerminal("LwObj" + imei, 2002, 1001, imei, null);
        register(imei, "/3/0", "/1/0", "/3/1");
        // The terminal is put online directly in the table, because the objects endpoint refuses
        // offline terminals, as the end of this test shows.
        jdbc.update("UPDATE terminal SET resource_state = 701008001 WHERE resource_id = ?", id);

        String body = post("/dmp/terminal/findLwm2mTerminalOjbects", "{\"deviceId\":" + id + "}")
                .andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();

        Lwm2mTerminalInfoDto info = JSON.parseObject(body).getJSONObject("data").toJavaObject(Lwm2mTerminalInfoDto.class);
        assertThat(info.getEndpoint()).isEqualTo(imei);
        // Collectors.toMap throws on a duplicate key, so this also checks that each object id
        // appears once, with object 3's two instances grouped under it.
        Map<String, Lwm2mTerminalObjectDto> objects = info.getLwm2mTerminalObjectList().stream()
                .collect(Collectors.toMap(Lwm2mTerminalObjectDto::getObjectId, o -> o));
        assertThat(objects.keySet()).containsOnly("1", "3");
        assertThat(objects.get("3").getObjectName()).isEqualTo("Device");
        // Instances keep the order of the registered links, 0 then 1.
        assertThat(objects.get("3").getInstanceList()).extracting("instanceId").containsExactly("0", "1");
        // An instance lists all resource ids of its object's spec in spec order, readable or not.
        assertThat(objects.get("3").getInstanceList().get(1).getResourcedefs()).extracting("id")
                .isEqualTo(resourceSpecService.findLwm2mObjectspecs().get("3").getResourcedefs().stream()
                        .map(Lwm2mResourceDto::getId).collect(Collectors.toList()));
        // An instance's url is the registered link path itself.
        assertThat(objects.get("1").getInstanceList()).extracting("url").containsExactly("/1/0");

        jdbc.update("UPDATE terminal SET resource_state = 701008002 WHERE resource_id = ?", id);
        // With resource_state back at 701008002 the endpoint answers "device not online, cannot
        // get resources!".
        assertThat(postHttp("/dmp/terminal/findLwm2mTerminalOjbects", "{\"deviceId\":" + id + "}")).contains("设备未上线,无法获取资源!");
    }

    @Test
    public void objectsCacheKeepsTheFirstAnswerUntilCleared() throws Exception {
        String imei = unique(15);
        long id = addTerminal("LwCache" + imei, 2002, 1001, imei, null);
        register(imei, "/3/0");
        // The first call loads the links registered for the imei and keeps them under the terminal
        // id.
        assertThat(terminalService.getLwm2mTerminalOjbectsCache(id).getObjectLinks()).extracting("url").containsExactly("/3/0");

        register(imei, "/5/0");
        // Re-registering with /5/0 does not show through: the first answer, /3/0, is kept.
        assertThat(terminalService.getLwm2mTerminalOjbectsCache(id).getObjectLinks()).extracting("url").containsExactly("/3/0");

        terminalService.clearLwm2mTerminalOjbectsCache(id);
        // After clearLwm2mTerminalOjbectsCache the next call loads the links again and sees /5/0.
        assertThat(terminalService.getLwm2mTerminalOjbectsCache(id).getObjectLinks()).extracting("url").containsExactly("/5/0");
    }

    /**
     * Authenticates and returns data.token, failing the test unless success is true.
     */
    private String token(String imei, String secret) throws Exception {
        String body = post("/dmp/terminal/authenticationTerminalLwm2m", "{\"imei\":\"" + imei + "\",\"resourceSecret\":\"" + secret + "\"}")
                .andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body).getJSONObject("data").getString("token");
    }

    /**
     * MockMvc rethrows the controller's exception wrapped, so the BaseException sought is the
     * cause of what post throws.
     */
    private Throwable authRefused(String json) {
        Throwable thrown = catchThrowable(() -> post("/dmp/terminal/authenticationTerminalLwm2m", json));
        assertThat(thrown.getCause()).isInstanceOf(BaseException.class);
        return thrown.getCause();
    }

    /**
     * For imei E and urls "/3/0", "/1/0" this stores
     * {"endpoint":"E","objectLinks":[{"url":"/3/0"},{"url":"/1/0"}]}, replacing any earlier
     * document for E.
     */
    private static void register(String imei, String... urls) {
        String links = Arrays.stream(urls).map(u -> "{\"url\":\"" + u + "\"}").collect(Collectors.joining(","));
        LWM2M_CLIENTS.put(imei, "{\"endpoint\":\"" + imei + "\",\"objectLinks\":[" + links + "]}");
    }

    /** updateTerminalResourceState without a session, answering the bare string. */
    private String state(long id, long state) throws Exception {
        // No status or success check is made, so a refusal comes back as plain text for the caller
        // to assert on.
        return mvc.perform(MockMvcRequestBuilders.post("/dmp/terminal/updateTerminalResourceState").contentType(MediaType.APPLICATION_JSON)
                .content("{\"resourceId\":" + id + ",\"resourceState\":" + state + "}")).andReturn().getResponse().getContentAsString();
    }

    private Long resourceState(long id) {
        return jdbc.queryForObject("SELECT resource_state FROM terminal WHERE resource_id = ?", Long.class, id);
    }

    /**
     * One entry per terminal_event row of the terminal, holding its message_topic.
     */
    private List<String> topics(long id) {
        return jdbc.queryForList("SELECT message_topic FROM terminal_event WHERE resource_id = ?", String.class, id);
    }

    /**
     * The slash after the imei keeps an endpoint that merely starts with the same digits from
     * matching.
     */
    private static List<String> observed(String imei) {
        return LWM2M_OBSERVED.stream().filter(p -> p.startsWith("/api/clients/" + imei + "/")).collect(Collectors.toList());
    }
}
