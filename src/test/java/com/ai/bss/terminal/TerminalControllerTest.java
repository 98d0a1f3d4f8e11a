/*
 * Integration tests of the terminal endpoints under /dmp/terminal, posted through
 * TerminalTestBase's MockMvc and checked against the terminal table with JdbcTemplate. body
 * returns an answer's raw text, message turns it into null or its message, refused unwraps the
 * exception a request ends in, and noSession posts with no session-id header. Ids come from
 * IOT_RESOURCE_ID_SEQ: findResourceSecret, addDevice and the terminal builder draw the next value
 * while seq reads the current one, so tests compare ids with seq rather than fixed numbers. Each
 * test makes its own terminals with fresh names and serial numbers.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.bss.terminal.service.OpCustomerListService;
import com.ai.bss.terminal.service.impl.OpCustomerListServiceImpl;
import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** The jobs of /dmp/terminal that add, find, change, authenticate and delete terminals. */
public class TerminalControllerTest extends TerminalTestBase {

    private static final String T = "/dmp/terminal/";

    /**
     * Reads the sequence's current value without advancing it.
     */
    private static final String SEQ = "getSeqByKey?key=IOT_RESOURCE_ID_SEQ";

    /**
     * Injected as the Spring proxy; the disabledTerminal test unwraps it to reach the
     * implementation's public flag.
     */
    @Autowired
    OpCustomerListService opCustomerListService;

    @Test
    public void findResourceSecretHandsOutTheNextIdWithANewSecret() throws Exception {
        String first = body("findResourceSecret", "");
        String second = body("findResourceSecret", "");
        // resourceId arrives as a JSON string, hence parseLong; each call hands out the next
        // sequence value, so from 500 the calls give 501 and 502 and seq then reads 502.
        long id = Long.parseLong(JsonPath.read(first, "$.data.resourceId"));
        assertThat(Long.parseLong(JsonPath.read(second, "$.data.resourceId"))).isEqualTo(id + 1);
        assertThat(seq()).isEqualTo(id + 1);
        String secret = JsonPath.read(first, "$.data.resourceSecret");
        // The secret is 32 lowercase hex characters and differs per call.
        assertThat(secret).matches("[0-9a-f]{32}").isNotEqualTo(JsonPath.read(second, "$.data.resourceSecret"));
    }

    @Test
    public void addTerminalStoresARegisteredOfflineTerminalWithItsCard() throws Exception {
        String imei = unique(15);
        String iccid = newCard(1001);
        long id = addTerminal("A" + unique(10), 2001, 1001, imei, iccid);
        Map<String, Object> row = row(id);
        // A new terminal starts with mgmt_state 701005001, resource_state 701008002 and
        // data_status "1", and the card given by iccid is stored with all three numbers.
        assertThat(row.get("mgmt_state")).isEqualTo(701005001L);
        assertThat(row.get("resource_state")).isEqualTo(701008002L);
        assertThat(row.get("data_status")).isEqualTo("1");
        assertThat(row.get("msisdn")).isEqualTo(msisdn(iccid));
        assertThat(row.get("iccid")).isEqualTo(iccid);
        assertThat(row.get("imsi")).isEqualTo(imsi(iccid));

        String sn = (String) row.get("terminalsn");
        // The serial number must be unique per customer: reused under 1001 it gives "serial number
        // duplicate", under 1002 it is accepted.
        assertThat(message("addTerminal", terminal(sn, 1001, null, null))).isEqualTo("设备序列号重复");
        assertThat(message("addTerminal", terminal(sn, 1002, null, null))).isNull();
        // A reused imei gives "IMEI duplicate".
        assertThat(message("addTerminal", terminal("SN" + unique(10), 1001, imei, null))).isEqualTo("IMEI重复");
        // 14 characters are too short, and a 17-character value with a letter fails with the same
        // length message, so letters are refused as well.
        assertThat(message("addTerminal", terminal("SN" + unique(10), 1001, "12345678901234", null)))
                .isEqualTo("IMEI长度必须为15-17位");
        assertThat(message("addTerminal", terminal("SN" + unique(10), 1001, "1234567890123456a", null)))
                .isEqualTo("IMEI长度必须为15-17位");
        // An msisdn already held by another terminal gives "MSISDN cannot be bound twice".
        assertThat(message("addTerminal", terminal("SN" + unique(10), 1001, null, msisdn(iccid))))
                .isEqualTo("MSISDN号不能重复绑定");
        String tooLong = "SN" + unique(10);
        // replaceFirst swaps the final brace for a 300-character remarks field plus the brace; the
        // add fails with some message and leaves no row with that serial number.
        String remarks = ",\"remarks\":\"" + StringUtils.repeat("r", 300) + "\"}";
        assertThat(message("addTerminal", terminal(tooLong, 1001, null, null).replaceFirst("}$", remarks))).isNotNull();
        assertThat(jdbc.queryForList("SELECT resource_id FROM terminal WHERE terminalsn = ?", tooLong)).isEmpty();
    }

    @Test
    public void addDeviceStoresTheSerialNumberAsNameWithANewIdAndSecret() throws Exception {
        String sn = "D" + unique(10);
        // addDevice takes form parameters rather than a JSON body.
        mvc.perform(MockMvcRequestBuilders.post(T + "addDevice").header("session-id", "test")
                .param("terminalSN", sn).param("specId", "2002")).andExpect(jsonPath("$.success").value(true));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM terminal WHERE terminalsn = ?", sn);
        // The new row gets the sequence's current value as id, the serial number as name, a 32-hex
        // secret, spec 2002 and mgmt_state 701005001.
        assertThat(row.get("resource_id")).isEqualTo(seq());
        assertThat(row.get("resource_name")).isEqualTo(sn);
        assertThat((String) row.get("resource_secret")).matches("[0-9a-f]{32}");
        assertThat(row.get("spec_id")).isEqualTo(2002L);
        assertThat(row.get("mgmt_state")).isEqualTo(701005001L);
    }

    @Test
    public void checkResourceNameRefusesANameTakenUnderTheSameProductAndCustomer() throws Exception {
        String name = "C" + unique(10);
        long id = addTerminal(name, 2001, 1001, null, null);
        String check = "{\"resourceName\":\"" + name + "\",\"specId\":2001,\"customerId\":";
        // A name taken under the same spec and customer gives "device name duplicate!"; under
        // customer 1002 it is free, and a terminal checking its own name with its resourceId is
        // not counted against itself.
        assertThat(message("checkResourceName", check + "1001}")).isEqualTo("设备名称重复！");
        assertThat(message("checkResourceName", check + "1002}")).isNull();
        assertThat(message("checkResourceName", check + "1001,\"resourceId\":" + id + "}")).isNull();
    }

    @Test
    public void updateTerminalChangesItAndNamesWhatIsMissing() throws Exception {
        long id = addTerminal("U" + unique(10), 2001, 1001, null, null);
        String sn = "SN" + unique(10);
        // A full update changes name, serial number and remarks in place.
        assertThat(message("updateTerminal", "{\"resourceId\":" + id + ",\"resourceName\":\"U2\",\"terminalSN\":\"" + sn
                + "\",\"specId\":2001,\"customerId\":1001,\"remarks\":\"r\"}")).isNull();
        Map<String, Object> row = row(id);
        assertThat(row.get("resource_name")).isEqualTo("U2");
        assertThat(row.get("terminalsn")).isEqualTo(sn);
        assertThat(row.get("remarks")).isEqualTo("r");

        // A missing resourceId, resourceName or terminalSN each gives its own message: "device ID
        // must not be empty", "device name must not be empty", "device serial number must not be
        // empty".
        assertThat(message("updateTerminal", "{\"resourceName\":\"x\",\"terminalSN\":\"y\"}")).isEqualTo("设备ID不能为空");
        assertThat(message("updateTerminal", "{\"resourceId\":" + id + ",\"terminalSN\":\"y\"}")).isEqualTo("设备名称不能为空");
        assertThat(message("updateTerminal", "{\"resourceId\":" + id + ",\"resourceName\":\"x\"}")).isEqualTo("设备序列号不能为空");
    }

    @Test
    public void findTerminalFiltersNewestFirstWithTheTotalAndNames() throws Exception {
        String name = "F" + unique(10);
        long a = addTerminal(name + "a", 2001, 1001, null, null);
        long b = addTerminal(name + "b", 2002, 1001, null, null);
        long c = addTerminal(name + "c", 2001, 1002, null, null);
        // Creation times are pinned relative to a's id so the order is a, b, c whatever the insert
        // timing; with ids 100, 101 and 102 they become the base time, base + 1 s and base + 2 s.
        jdbc.update("UPDATE terminal SET create_date = DATEADD('SECOND', resource_id - ?, TIMESTAMP '2001-01-01 00:00:00')"
                + " WHERE resource_id IN (?, ?, ?)", a, a, b, c);
        jdbc.update("UPDATE terminal SET resource_state = 701008001 WHERE resource_id = ?", b);
        jdbc.update("UPDATE terminal SET mgmt_state = 701005003 WHERE resource_id = ?", c);
        String byName = "\"resourceIdOrNa\":\"" + name + "\"";
        // Both search endpoints must give the same answers.
        for (String path : new String[] {"findTerminal", "findTerminalDetailsList"}) {
            // Pages of two, newest first: page 1 holds c and b, page 2 holds a, and the total
            // stays 3.
            assertThat(find(path, 1, byName)).isEqualTo("3 [" + c + "," + b + "]");
            assertThat(find(path, 2, byName)).isEqualTo("3 [" + a + "]");
            // resourceIdOrNa also matches an id, so a's id alone finds only a.
            assertThat(find(path, 1, "\"resourceIdOrNa\":\"" + a + "\"")).isEqualTo("1 [" + a + "]");
            // Each further filter narrows the three: customer list, spec, resource state and
            // management state; an unknown customer gives an empty page with total 0.
            assertThat(find(path, 1, byName + ",\"customerIdList\":[1002]")).isEqualTo("1 [" + c + "]");
            assertThat(find(path, 1, byName + ",\"customerIdList\":[9999]")).isEqualTo("0 []");
            assertThat(find(path, 1, byName + ",\"specId\":2002")).isEqualTo("1 [" + b + "]");
            assertThat(find(path, 1, byName + ",\"resourceState\":701008001")).isEqualTo("1 [" + b + "]");
            assertThat(find(path, 1, byName + ",\"mgmtState\":701005003")).isEqualTo("1 [" + c + "]");
            // The first row is c, the newest: customer 1002's name, spec 2001's name, 停用 for
            // mgmt_state 701005003 and 离线 for the resource state it was added with.
            post(T + path, "{\"businessParams\":{" + byName + "}}")
                    .andExpect(jsonPath("$.data[0].customerName").value("测试EC客户二"))
                    .andExpect(jsonPath("$.data[0].specName").value("智能水表"))
                    .andExpect(jsonPath("$.data[0].mgmtStateDisplay").value("停用"))
                    .andExpect(jsonPath("$.data[0].resourceStateDisplay").value("离线"));
        }
    }

    @Test
    public void findTerminalByTerminalChaFindsTheImeiOnceWithTheTotal() throws Exception {
        // A 16-character imei, within the 15 to 17 allowed.
        String imei = unique(16);
        long id = addTerminal("I" + unique(10), 2001, 1001, imei, null);
        // The update attaches two characteristics; the search by imei must still return and count
        // the terminal once.
        assertThat(message("updateTerminal", "{\"resourceId\":" + id + ",\"resourceName\":\"I\",\"terminalSN\":\"SN" + unique(10)
                + "\",\"imei\":\"" + imei + "\",\"terminalChaList\":[{\"chaSpecId\":801000001},{\"chaSpecId\":801000002}]}")).isNull();
        assertThat(find("findTerminalByTerminalCha", 1, "\"imei\":\"" + imei + "\"")).isEqualTo("1 [" + id + "]");
    }

    @Test
    public void detailsShowCustomerProductStatesAndCharacteristics() throws Exception {
        String iccid = newCard(1001);
        String secret = body("findResourceSecret", "");
        String id = JsonPath.read(secret, "$.data.resourceId");
        // The card's iccid is sent in the msisdn field and the stored iccid matches it, so that
        // field accepts an iccid as well.
        post(T + "addTerminal", "{\"resourceId\":" + id + ",\"resourceName\":\"R\",\"terminalSN\":\"SN" + unique(10)
                + "\",\"specId\":2001,\"customerId\":1001,\"msisdn\":\"" + iccid
                + "\",\"terminalChaList\":[{\"chaSpecId\":801000001}]}").andExpect(jsonPath("$.success").value(true));
        // All three detail endpoints must show the same names, states, card and characteristic,
        // with 801000001 shown as 温度 in ℃.
        for (String path : new String[] {"findTerminalByResoureId", "findTerminalDetailsByResoureId",
                "findBindingCardAndTerminalByResourceId"}) {
            post(T + path, "{\"resourceId\":" + id + "}")
                    .andExpect(jsonPath("$.data.resourceName").value("R"))
                    .andExpect(jsonPath("$.data.customerName").value("测试EC客户一"))
                    .andExpect(jsonPath("$.data.specName").value("智能水表"))
                    .andExpect(jsonPath("$.data.vendorName").value("水表厂商"))
                    .andExpect(jsonPath("$.data.mgmtStateDisplay").value("注册"))
                    .andExpect(jsonPath("$.data.resourceStateDisplay").value("离线"))
                    .andExpect(jsonPath("$.data.iccid").value(iccid))
                    .andExpect(jsonPath("$.data.terminalChaList[0].chaSpecName").value("温度"))
                    .andExpect(jsonPath("$.data.terminalChaList[0].unitName").value("℃"));
        }
        // An id with no terminal gives "device does not exist".
        assertThat(message("findTerminalByResoureId", "{\"resourceId\":1}")).isEqualTo("设备不存在");
    }

    @Test
    public void registeredTerminalNeedsTheTerminalAndItsProduct() throws Exception {
        long id = addTerminal("G" + unique(10), 2001, 1001, null, null);
        // The app type is set directly because registeredTerminal is called with serial number and
        // iotAppTypeId together.
        jdbc.update("UPDATE terminal SET iot_app_type_id = 1 WHERE resource_id = ?", id);
        String sn = "{\"terminalSN\":\"" + row(id).get("terminalsn") + "\",\"iotAppTypeId\":";
        // Serial number, app type 1, model WM-1 and vendor V001 succeed without a session;
        // changing the vendor to V002 or the app type to 2 gives success false with message "1".
        noSession("registeredTerminal", sn + "1,\"deviceModel\":\"WM-1\",\"vendorCode\":\"V001\"}")
                .andExpect(jsonPath("$.success").value(true));
        noSession("registeredTerminal", sn + "1,\"deviceModel\":\"WM-1\",\"vendorCode\":\"V002\"}")
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value("1"));
        noSession("registeredTerminal", sn + "2,\"deviceModel\":\"WM-1\",\"vendorCode\":\"V001\"}")
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value("1"));
    }

    @Test
    public void authenticationTerminalActivatesWithTheRightKeysOnly() throws Exception {
        long id = addTerminal("K" + unique(10), 2001, 1001, null, null);
        String auth = "{\"resourceId\":" + id + ",\"resourceSecret\":\"" + row(id).get("resource_secret") + "\",\"productKey\":";
        // productKey pk2002key is refused with "authentication failed" for this spec 2001
        // terminal, as is a wrong secret with the right key.
        assertThat(refused("authenticationTerminal", auth + "\"pk2002key\"}")).isEqualTo("鉴权失败");
        assertThat(refused("authenticationTerminal", "{\"resourceId\":" + id + ",\"resourceSecret\":\"x\",\"productKey\":\"pk2001key\"}"))
                .isEqualTo("鉴权失败");
        // The right secret and key succeed without a session, moving mgmt_state to 701005002,
        // putting the terminal online and setting valid_date.
        noSession("authenticationTerminal", auth + "\"pk2001key\"}").andExpect(jsonPath("$.success").value(true));
        Map<String, Object> row = row(id);
        assertThat(row.get("mgmt_state")).isEqualTo(701005002L);
        assertThat(row.get("resource_state")).isEqualTo(701008001L);
        assertThat(row.get("valid_date")).isNotNull();

        // Once mgmt_state is 701005003 the same keys are refused with "authentication failed,
        // device disabled!".
        jdbc.update("UPDATE terminal SET mgmt_state = 701005003 WHERE resource_id = ?", id);
        assertThat(refused("authenticationTerminal", auth + "\"pk2001key\"}")).isEqualTo("鉴权失败,设备以停用！");
    }

    @Test
    public void disabledTerminalDisablesEveryListedTerminalTheOperatorMaySee() throws Exception {
        long a = addTerminal("S" + unique(10), 2001, 1001, null, null);
        long b = addTerminal("S" + unique(10), 2002, 1002, null, null);
        // Ids go as one comma-separated string; both terminals are disabled though they belong to
        // different customers and specs, with permission checking off.
        assertThat(message("disabledTerminal", "{\"resourceIds\":\"" + a + "," + b + "\"}")).isNull();
        assertThat(row(a).get("mgmt_state")).isEqualTo(701005003L);
        assertThat(row(b).get("mgmt_state")).isEqualTo(701005003L);

        long foreign = addTerminal("S" + unique(10), 2001, 9999, null, null);
        // AopTestUtils reaches the object behind the proxy so its public enableAuthenticating flag
        // can be switched on for one call.
        OpCustomerListServiceImpl permissions = AopTestUtils.getTargetObject(opCustomerListService);
        permissions.enableAuthenticating = true;
        try {
            // With checking on, a terminal of customer 9999 is refused with "no permission for the
            // device" and keeps mgmt_state 701005001.
            assertThat(postHttp(T + "disabledTerminal", "{\"resourceIds\":\"" + foreign + "\"}")).contains("没有设备的权限");
        } finally {
            // The flag is reset in finally because the bean lives on in the cached test context
            // the other tests use.
            permissions.enableAuthenticating = false;
        }
        assertThat(row(foreign).get("mgmt_state")).isEqualTo(701005001L);
    }

    @Test
    public void deleteTerminalDeletesOnlyRegisteredOrDisabledTerminals() throws Exception {
        long registered = addTerminal("E" + unique(10), 2001, 1001, null, null);
        long disabled = addTerminal("E" + unique(10), 2001, 1001, null, null);
        long active = addTerminal("E" + unique(10), 2001, 1001, null, null);
        jdbc.update("UPDATE terminal SET mgmt_state = 701005003 WHERE resource_id = ?", disabled);
        jdbc.update("UPDATE terminal SET mgmt_state = 701005002 WHERE resource_id = ?", active);
        // Registered and disabled terminals are deleted outright; one in mgmt_state 701005002 is
        // refused with "only devices in registered or disabled state can be deleted!" and only it
        // remains in the table.
        assertThat(message("deleteTerminal", "{\"resourceId\":" + registered + "}")).isNull();
        assertThat(message("deleteTerminal", "{\"resourceId\":" + disabled + "}")).isNull();
        assertThat(postHttp(T + "deleteTerminal", "{\"resourceId\":" + active + "}")).contains("只有注册或停用状态的设备才能删除！");
        assertThat(jdbc.queryForList("SELECT resource_id FROM terminal WHERE resource_id IN (?, ?, ?)", Long.class,
                registered, disabled, active)).containsExactly(active);
    }

    @Test
    public void deleteTerminalByTerminalSNMarksItDeleted() throws Exception {
        long id = addTerminal("Q" + unique(10), 2001, 1001, null, null);
        // Deleting by serial number only sets data_status to "0"; the row stays, yet a lookup by
        // id then reports "device does not exist".
        assertThat(message("deleteTerminalByTerminalSN", "{\"terminalSN\":\"" + row(id).get("terminalsn") + "\"}")).isNull();
        assertThat(row(id).get("data_status")).isEqualTo("0");
        assertThat(message("findTerminalByResoureId", "{\"resourceId\":" + id + "}")).isEqualTo("设备不存在");
    }

    @Test
    public void seqCanBeReadAdvancedAndSet() throws Exception {
        long current = seq();
        // setSql sets the sequence to current + 1000; getSeq then returns current + 1001 and
        // leaves the sequence there, while getSeqByKey only reads.
        assertThat(message("setSql?key=IOT_RESOURCE_ID_SEQ&seq=" + (current + 1000), "")).isNull();
        assertThat(seq()).isEqualTo(current + 1000);
        assertThat(((Number) JsonPath.read(body("getSeq", ""), "$.data")).longValue()).isEqualTo(current + 1001);
        assertThat(seq()).isEqualTo(current + 1001);
    }

    @Test
    public void deleteIotApplicationTypeOnlyWhenNoTerminalUsesIt() throws Exception {
        String name = "T" + unique(10);
        // The new type's id is read back by its name because the table assigns it.
        jdbc.update("INSERT INTO iot_application_type (name) VALUES (?)", name);
        long type = jdbc.queryForObject("SELECT id FROM iot_application_type WHERE name = ?", Long.class, name);
        long id = addTerminal("Y" + unique(10), 2001, 1001, null, null);
        jdbc.update("UPDATE terminal SET iot_app_type_id = ? WHERE resource_id = ?", type, id);
        // While a terminal uses the type, deletion is refused with "already installed on at least
        // one device" and the row stays; once the reference is cleared the same call removes it.
        assertThat(postHttp(T + "deleteIotApplicationType", "{\"id\":" + type + "}")).contains("已在至少一台设备安装");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM iot_application_type WHERE id = ?", Long.class, type)).isEqualTo(1L);
        jdbc.update("UPDATE terminal SET iot_app_type_id = NULL WHERE resource_id = ?", id);
        assertThat(message("deleteIotApplicationType", "{\"id\":" + type + "}")).isNull();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM iot_application_type WHERE id = ?", Long.class, type)).isZero();
    }

    private String body(String path, String json) throws Exception {
        return post(T + path, json).andReturn().getResponse().getContentAsString();
    }

    /** The answer's message: null when it succeeded. */
    private String message(String path, String json) throws Exception {
        String answer = body(path, json);
        // An answer without $.success makes JsonPath throw, failing the test.
        return JsonPath.<Boolean>read(answer, "$.success") ? null : JsonPath.read(answer, "$.message");
    }

    /** The message of the exception the request ends with. */
    private String refused(String path, String json) {
        try {
            post(T + path, json);
        } catch (Exception e) {
            Throwable cause = e;
            // MockMvc wraps the controller's exception, so the loop walks to the deepest cause; if
            // the request does not throw, the test fails with an AssertionError.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            return cause.getMessage();
        }
        throw new AssertionError(path + " was not refused");
    }

    private ResultActions noSession(String path, String json) throws Exception {
        // Same request as post but with no session-id header, for endpoints the auth filter lets
        // through without a session.
        return mvc.perform(MockMvcRequestBuilders.post(T + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** "total [ids]" of a page of a paged search. */
    private String find(String path, int page, String params) throws Exception {
        String answer = body(path, "{\"pageNumber\":" + page + ",\"pageSize\":2,\"businessParams\":{" + params + "}}");
        // $.data[*].resourceId comes back as a JSON array whose text has no spaces, so total 3
        // with ids 12 and 11 reads "3 [12,11]".
        return JsonPath.read(answer, "$.total") + " " + JsonPath.read(answer, "$.data[*].resourceId");
    }

    private long seq() throws Exception {
        return ((Number) JsonPath.read(body(SEQ, ""), "$.data")).longValue();
    }

    private Map<String, Object> row(long id) {
        // Spring's queryForMap returns a case-insensitive map, so lower-case column names work
        // with get.
        return jdbc.queryForMap("SELECT * FROM terminal WHERE resource_id = ?", id);
    }

    private String terminal(String sn, long customerId, String imei, String cardNo) throws Exception {
        String secret = body("findResourceSecret", "");
        // Each call draws a new id from findResourceSecret and names the terminal "N" + sn under
        // spec 2001; imei and msisdn are added only when given, so terminal("SN1", 1001, null,
        // null) yields
        // {"resourceId":<id>,"resourceName":"NSN1","terminalSN":"SN1","specId":2001,"customerId":1001}.
        return "{\"resourceId\":" + JsonPath.read(secret, "$.data.resourceId") + ",\"resourceName\":\"N" + sn
                + "\",\"terminalSN\":\"" + sn + "\",\"specId\":2001,\"customerId\":" + customerId
                + (imei == null ? "" : ",\"imei\":\"" + imei + "\"") + (cardNo == null ? "" : ",\"msisdn\":\"" + cardNo + "\"") + "}";
    }
}
