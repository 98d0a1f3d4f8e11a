/*
 * Drives binding, unbinding, paging, importing and exporting of terminal and card pairs through
 * MockMvc and over HTTP with rest, checking results in the terminal table with JdbcTemplate and in
 * the import log details. Each test makes its own cards with newCard and its own terminals with
 * addTerminal under a fresh name prefix, and asserts only on those. Answers are read back in three
 * ways: jsonPath on a MockMvc answer, the message of an HTTP 500 body through refused, and the
 * per-row import log through upload.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.bss.business.importlog.model.ImportLogDetail;
import com.ai.bss.business.importlog.repository.ImportLogDetailRepository;
import com.ai.bss.infrastructure.util.RedisSeqUtils;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Card bindings, the CSV imports and the CSV exports under /dmp/terminal. */
public class TerminalCardImportExportTest extends TerminalTestBase {

    /**
     * Reads the details an import logged for each row, by the logId its answer returns.
     */
    @Autowired
    ImportLogDetailRepository details;

    @Test
    public void bindingCardStoresAllNumbersOfTheCard() throws Exception {
        // newCard yields an ICCID, and imsi and msisdn give the same card's other two numbers, as
        // the stored columns show.
        String card = newCard(1001);
        long a = addTerminal("bindA" + unique(10), 2001, 1001, null, null);
        long b = addTerminal("bindB" + unique(10), 2001, 1001, null, null);
        // Binding by the msisdn alone fills in all three numbers of the card.
        bind(a, msisdn(card)).andExpect(jsonPath("$.success").value(true));
        assertThat(card(a)).containsExactly(card, imsi(card), msisdn(card));

        // An unknown number gives "card number does not exist"; a taken card given by its imsi
        // gives "this card is already bound to another device!", so any of the three numbers finds
        // the card.
        bind(b, "8986" + unique(16)).andExpect(jsonPath("$.message").value("卡号不存在"));
        bind(b, imsi(card)).andExpect(jsonPath("$.message").value("该卡号已绑定其他设备！"));
        // Both failed attempts leave b without any card numbers.
        assertThat(card(b)).containsExactly(null, null, null);
    }

    @Test
    public void checkBindingTellsWhichSideIsBound() throws Exception {
        // a holds bound, a third terminal holds other, and b and free are unbound, giving the four
        // combinations checked below.
        String bound = newCard(1001), other = newCard(1001), free = newCard(1001);
        long a = addTerminal("chkA" + unique(10), 2001, 1001, null, bound);
        addTerminal("chkC" + unique(10), 2001, 1001, null, other);
        long b = addTerminal("chkB" + unique(10), 2001, 1001, null, null);
        // Unbound terminal with free card passes; a bound terminal gets "device already bound", a
        // bound card "card number already bound", and both bound "both card number and device
        // already bound", each asking to enter again.
        check(b, free).andExpect(jsonPath("$.success").value(true));
        check(a, free).andExpect(jsonPath("$.message").value("设备已被绑定，请重新输入！"));
        check(b, bound).andExpect(jsonPath("$.message").value("卡号已被绑定，请重新输入！"));
        check(a, other).andExpect(jsonPath("$.message").value("卡号和设备均已被绑定，请重新输入！"));
    }

    @Test
    public void updateBindingMovesToAnotherCardAndDeleteUnbinds() throws Exception {
        String first = newCard(1001), second = newCard(1001);
        long a = addTerminal("upd" + unique(10), 2001, 1001, null, first);
        // Rebinding with all three numbers moves a to the second card.
        post("/dmp/terminal/updateBindingCardAndTerminal", "{\"resourceId\":" + a + ",\"customerId\":1001,\"iccid\":\"" + second
                + "\",\"imsi\":\"" + imsi(second) + "\",\"msisdn\":\"" + msisdn(second) + "\"}").andExpect(jsonPath("$.success").value(true));
        assertThat(card(a)).containsExactly(second, imsi(second), msisdn(second));
        String third = newCard(1001);
        // A cardNo alone is enough: the other two numbers are looked up from the third card.
        post("/dmp/terminal/updateBindingCardAndTerminal", "{\"resourceId\":" + a + ",\"customerId\":1001,\"cardNo\":\"" + msisdn(third) + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        assertThat(card(a)).containsExactly(third, imsi(third), msisdn(third));
        // These refusals come back over HTTP as status 500: no card gives "card number must not be
        // empty", an unknown one "card number does not exist".
        assertThat(refused(HttpMethod.POST, "/dmp/terminal/updateBindingCardAndTerminal", "{\"resourceId\":" + a + "}")).isEqualTo("卡号不能为空");
        assertThat(refused(HttpMethod.POST, "/dmp/terminal/updateBindingCardAndTerminal",
                "{\"resourceId\":" + a + ",\"cardNo\":\"8986" + unique(16) + "\"}")).isEqualTo("卡号不存在");

        // Unbinding clears all three columns; without resourceId it is refused with "please select
        // a device".
        post("/dmp/terminal/deleteBindingCardAndTerminal", "{\"resourceId\":" + a + "}").andExpect(jsonPath("$.success").value(true));
        assertThat(card(a)).containsExactly(null, null, null);
        assertThat(refused(HttpMethod.POST, "/dmp/terminal/deleteBindingCardAndTerminal", "{}")).isEqualTo("请选择设备");
    }

    @Test
    public void findBindingCardForPageListsBoundLiveTerminalsByFilter() throws Exception {
        // All four terminals share the name prefix n: a and b are bound under customers 1001 and
        // 1002, c is unbound, and d is bound but marked data_status '0'.
        String n = "page" + unique(10);
        long a = addTerminal(n + "a", 2001, 1001, null, newCard(1001));
        addTerminal(n + "b", 2001, 1002, null, newCard(1002));
        addTerminal(n + "c", 2001, 1001, null, null);
        long gone = addTerminal(n + "d", 2001, 1001, null, newCard(1001));
        jdbc.update("UPDATE terminal SET data_status = '0' WHERE resource_id = ?", gone);

        // The total counts only a and b, so unbound and deleted rows are left out, while pageSize
        // 1 keeps the page itself to one row.
        page(n, "").andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.data.length()").value(1));
        // customerIdList narrows the search to customer 1001, leaving only a.
        page(n, ",\"customerIdList\":[1001]").andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].resourceId").value(a));
        // A window reaching far into the future keeps both bound terminals, while an early window
        // keeps neither, since both were just created.
        page(n, ",\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2999-01-01 00:00:00\"").andExpect(jsonPath("$.total").value(2));
        page(n, ",\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2001-01-01 00:00:00\"").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void importTerminalInfoSavesGoodRowsAndLogsEachBadOne() throws Exception {
        String n = "imp" + unique(10), card = newCard(1001), sn = "SN" + unique(10), imei = unique(15);
        // The sequence's current value is read first because the good row is expected to get the
        // next id, seq + 1.
        long seq = RedisSeqUtils.getValueByKey(RedisSeqUtils.IOT_RESOURCE_ID_SEQ);
        // Columns are name, imei, spec id, EC customer code, card, serial number and an optional
        // seventh; only the first row is good, and the sixth reuses its serial number, so a row
        // saved earlier in the same file already counts as a duplicate.
        String[] rows = {n + "," + imei + ",2001,EC1001," + card + "," + sn + ",good",
            ",,2001,EC1001,,SN" + unique(10) + ",",
            n + "x,,999999,EC1001,,SN" + unique(10),
            n + "x,,2001,EC9999,,SN" + unique(10),
            n + "x,,2001,EC1001,8986" + unique(16) + ",SN" + unique(10),
            n + "x,,2001,EC1001,," + sn,
            n + "x,123,2001,EC1001,,SN" + unique(10)};
        // Expected "result:reason" per row: 0 with an empty reason for the saved row, else 1 with
        // "device name must not be empty", "product ID does not exist", "EC customer ID does not
        // exist", "CARDNO invalid", "serial number duplicate" and "IMEI length must be 15-17".
        String[] reasons = {"0:", "1:设备名称不能为空", "1:产品ID不存在", "1:EC客户ID不存在", "1:CARDNO无效", "1:设备序列号重复",
            "1:IMEI长度必须为15-17位"};
        // Seven rows counted, one saved and six failed; the header line is not counted.
        Map<String, String> log = upload("/dmp/terminal/importTerminalInfo", rows, 7, 1, 6);
        // Details are keyed by the raw row text, which is why each row carries its own serial
        // number; two identical rows would share one entry.
        for (int i = 0; i < rows.length; i++) {
            assertThat(log.get(rows[i])).isEqualTo(reasons[i]);
        }
        // The saved row's values in select order: the next sequence id, mgmt_state 701005001,
        // resource_state 701008002, the card's three numbers and the serial number.
        assertThat(jdbc.queryForMap("SELECT resource_id, mgmt_state, resource_state, iccid, imsi, msisdn, terminalsn FROM terminal "
                + "WHERE resource_name = ?", n).values())
                .containsExactly(seq + 1, 701005001L, 701008002L, card, imsi(card), msisdn(card), sn);
    }

    @Test
    public void importsAtTheSameTimeCountOnlyTheirOwnRows() throws Exception {
        // One hundred identical rows with an empty name, so every row fails and the map built from
        // the log collapses to that single row text.
        String[] rows = new String[100];
        Arrays.fill(rows, ",,2001,EC1001,,SN,");
        // Each upload expects 100 total, 0 saved and 100 failed, which holds only if one run's
        // counts do not leak into the other.
        Callable<Map<String, String>> upload = () -> upload("/dmp/terminal/importTerminalInfo", rows, 100, 0, 100);
        // Two threads let both imports run at once; invokeAll waits for both, and get rethrows an
        // assertion failure from either as an ExecutionException.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            for (Future<Map<String, String>> done : pool.invokeAll(Arrays.asList(upload, upload))) {
                // Each run's log holds only its own rows.
                assertThat(done.get()).containsOnlyKeys(rows[0]);
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void importBindingCardAndTerminalBindsGoodRowsAndLogsEachBadOne() throws Exception {
        String n = "impb" + unique(10), card = newCard(1001), bound = newCard(1001), free = newCard(1001);
        long a = addTerminal(n + "a", 2001, 1001, null, null);
        long b = addTerminal(n + "b", 2001, 1001, null, bound);
        long c = addTerminal(n + "c", 2001, 1001, null, null);
        // Columns are terminal id, an unused field, EC customer code and card; the first row is
        // good and each other row breaks exactly one rule.
        String[] rows = {a + ",x,EC1001," + card, "abc,x,EC1001," + free, c + ",x,EC9999," + free, c + ",x,EC1001",
            c + ",x,EC1002," + free, "1,x,EC1001," + free, b + ",x,EC1001," + free, c + ",x,EC1001," + bound};
        // The failures read "device ID format error", "EC customer ID does not exist", "card
        // number must not be empty", "this EC customer has no such card", "this user has no such
        // device", "device cannot be bound twice" and "card cannot be bound twice".
        String[] reasons = {"0:", "1:设备ID格式错误", "1:EC客户ID不存在", "1:卡号不能为空", "1:该EC客户下没有此卡",
            "1:该用户下没有此设备", "1:设备不能重复绑定", "1:卡不能重复绑定"};
        // Eight rows counted, one bound and seven failed.
        Map<String, String> log = upload("/dmp/terminal/importBindingCardAndTerminal", rows, 8, 1, 7);
        for (int i = 0; i < rows.length; i++) {
            assertThat(log.get(rows[i])).isEqualTo(reasons[i]);
        }
        // Only the good row binds: a gets the card's three numbers, while c, named in five failing
        // rows, stays unbound.
        assertThat(card(a)).containsExactly(card, imsi(card), msisdn(card));
        assertThat(card(c)).containsExactly(null, null, null);
    }

    @Test
    public void downloadTerminalAllInfoWritesTitleAndOneRowPerTerminal() throws Exception {
        String n = "dla" + unique(10), card = newCard(1001), imei = unique(15);
        long id = addTerminal(n, 2001, 1001, imei, card);
        // The export header is followed by one CRLF-ended row per terminal with a trailing comma;
        // here customer 1001 shows as 测试EC客户一, product 2001 as 智能水表, and the states as 注册 and 离线.
        assertThat(download("/dmp/terminal/downloadTerminalAllInfo", n)).contains(
                "设备ID,设备名称,所属EC客户,MSISDN,设备IMEI,所属产品ID,所属产品,设备秘钥,生命周期,设备状态\r\n" + id + "," + n
                + ",测试EC客户一," + msisdn(card) + "," + imei + ",2001,智能水表," + secret(id) + ",注册,离线,\r\n");
        // Without customerIds the export is refused with "customerIdList please fill in at least
        // one".
        assertThat(refused(HttpMethod.GET, "/dmp/terminal/downloadTerminalAllInfo", null)).isEqualTo("customerIdList 请至少填写一个");
    }

    @Test
    public void downloadTerminalDetailsWritesTitleAndOneRowPerTerminal() throws Exception {
        String n = "dld" + unique(10), imei = unique(15);
        long id = addTerminal(n, 2001, 1001, imei, null);
        // The details export adds an activation-time column, empty here, and MSISDN is empty
        // because no card is bound.
        assertThat(download("/dmp/terminal/downloadTerminalDetails", n)).contains(
                "设备ID,设备名称,所属EC客户,MSISDN,设备IMEI,所属产品ID,所属产品,设备秘钥,设备生命周期,设备状态,激活时间\r\n" + id + ","
                + n + ",测试EC客户一,," + imei + ",2001,智能水表," + secret(id) + ",注册,离线,,\r\n");
        assertThat(refused(HttpMethod.GET, "/dmp/terminal/downloadTerminalDetails", null)).isEqualTo("customerIdList 请至少填写一个");
    }

    @Test
    public void downloadBindingCardAndTerminalAllInfoWritesBoundTerminals() throws Exception {
        String n = "dlb" + unique(10), card = newCard(1001);
        long id = addTerminal(n, 2001, 1001, null, card);
        addTerminal(n + "free", 2001, 1001, null, null);
        // The creation time is read back so the expected row uses the same Timestamp text the
        // export writes.
        Timestamp created = jdbc.queryForObject("SELECT create_date FROM terminal WHERE resource_id = ?", Timestamp.class, id);
        String body = download("/dmp/terminal/downloadBindingCardAndTerminalAllInfo", n);
        // Only bound terminals are exported, so the unbound n + "free" terminal is absent.
        assertThat(body).contains("EC客户名称,设备ID,设备名称,ICCID,MSISDN,IMSI,创建时间\r\n测试EC客户一," + id + "," + n + "," + card + ","
                + msisdn(card) + "," + imsi(card) + "," + created + ",\r\n").doesNotContain(n + "free");
        // Without customerIds this export is refused with "customer ID must not be empty".
        assertThat(refused(HttpMethod.GET, "/dmp/terminal/downloadBindingCardAndTerminalAllInfo", null)).isEqualTo("客户ID不能为空");
    }

    /**
     * iccid, imsi and msisdn in select order; the ArrayList lets containsExactly check order and
     * the nulls of an unbound terminal.
     */
    private List<Object> card(long id) {
        return new ArrayList<>(jdbc.queryForMap("SELECT iccid, imsi, msisdn FROM terminal WHERE resource_id = ?", id).values());
    }

    private ResultActions bind(long id, String cardNo) throws Exception {
        // Binds under customer 1001; cardNo may be any of the card's three numbers.
        return post("/dmp/terminal/bindingCardAndTerminal", "{\"resourceId\":" + id + ",\"customerId\":1001,\"cardNo\":\"" + cardNo + "\"}");
    }

    private ResultActions check(long id, String cardNo) throws Exception {
        return post("/dmp/terminal/checkBindingTerminalOrCardNo", "{\"resourceId\":" + id + ",\"cardNo\":\"" + cardNo + "\"}");
    }

    /**
     * Page 1 of size 1; filters is a JSON fragment that starts with a comma and is spliced into
     * businessParams after resourceIdOrNa.
     */
    private ResultActions page(String name, String filters) throws Exception {
        return post("/dmp/terminal/findBindingCardForPage",
                "{\"pageNumber\":1,\"pageSize\":1,\"businessParams\":{\"resourceIdOrNa\":\"" + name + "\"" + filters + "}}");
    }

    /** What a caller gets over HTTP when the service refuses: status 500 and the exception's message. */
    private String refused(HttpMethod method, String url, String json) {
        // The session-id header lets the request past the auth filter, so the refusal comes from
        // the endpoint itself; a null json sends no body.
        HttpHeaders headers = new HttpHeaders();
        headers.set("session-id", "test");
        headers.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<String> answer = rest.exchange(url, method, new HttpEntity<>(json, headers), String.class);
        assertThat(answer.getStatusCodeValue()).isEqualTo(500);
        return JsonPath.read(answer.getBody(), "$.message");
    }

    private String download(String url, String name) throws Exception {
        // Customer 1001 and the name filter go as query parameters, and the answer must be an
        // attachment.
        return mvc.perform(MockMvcRequestBuilders.get(url).param("customerIds", "1001").param("resourceIdOrNa", name)
                .header("session-id", "test")).andExpect(header().string("Content-Disposition", startsWith("attachment")))
                .andReturn().getResponse().getContentAsString();
    }

    /** Uploads the rows under a header, checks the counts and returns the details: row -> "result:reason". */
    private Map<String, String> upload(String url, String[] rows, int total, int success, int failed) throws Exception {
        // Rows {"r1", "r2"} become "header\nr1\nr2\n"; totalCount must equal the rows alone.
        byte[] csv = ("header\n" + String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8);
        // Besides the three counts, every answer must report status "1".
        String answer = mvc.perform(MockMvcRequestBuilders.fileUpload(url).file(new MockMultipartFile("file", "x.csv", "text/csv", csv))
                .header("session-id", "test")).andExpect(jsonPath("$.data.totalCount").value(total))
                .andExpect(jsonPath("$.data.successCount").value(success)).andExpect(jsonPath("$.data.failedCount").value(failed))
                .andExpect(jsonPath("$.data.status").value("1")).andReturn().getResponse().getContentAsString();
        Map<String, String> log = new HashMap<>();
        // logId is read as a Number because JsonPath may hand back an Integer or a Long.
        for (ImportLogDetail d : details.findByLogId(((Number) JsonPath.read(answer, "$.data.logId")).longValue())) {
            // A later detail with the same row text overwrites an earlier one in the map.
            log.put(d.getImportData(), d.getImportResult() + ":" + d.getFailedReason());
        }
        return log;
    }
}
