/*
 * Integration tests that call the terminal, position, function and software-update-record services
 * directly and through the HTTP endpoints, then check the results through JDBC, JsonPath or the
 * services' own finders. Terminals come from the inherited addTerminal() and newCard() helpers,
 * and terminal events are posted to /dmp/terminalEvent/saveTerminalEvent. Several tests depend on
 * call order: position saves read the newest event already stored for the terminal, and deletes
 * are checked by reading the rows back with data_status '0'. Each test uses unique names or ids,
 * so filters return only its own rows.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.Function;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalPosition;
import com.ai.bss.terminal.service.SoftwareUpdateRecordService;
import com.ai.bss.terminal.service.TerminalFunctionService;
import com.ai.bss.terminal.service.TerminalPositionService;
import com.ai.bss.terminal.service.TerminalService;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class TerminalServiceCallsTest extends TerminalTestBase {

    /**
     * JSON path prefix of the position object nested in the terminal-details response read by
     * details().
     */
    private static final String POSITION = "$.data.terminalPositionDto.";

    /**
     * The services are injected so their methods can be called directly, without going through the
     * controllers.
     */
    @Autowired
    TerminalService terminals;

    @Autowired
    TerminalPositionService positions;

    @Autowired
    TerminalFunctionService functions;

    @Autowired
    SoftwareUpdateRecordService records;

    @Test
    public void eventIsStoredWithTheNamedTerminalsIdentity() throws Exception {
        String imei = unique(15);
        long id = addTerminal("EV" + imei, 2001, 1001, imei, null);
        // The response carries the generated eventId, used below to find the stored row. The
        // stored name comes from the terminal, not from the "x" in the request.
        String body = event("{\"resourceId\":" + id + ",\"resourceName\":\"x\",\"messageTopic\":\"up\"}");
        // The cast passes the id as one vararg. containsExactly relies on the order of the columns
        // in the SELECT.
        assertThat(jdbc.queryForList("SELECT resource_id, resource_spec_id, resource_name, imei, message_topic FROM terminal_event"
                + " WHERE event_id = ?", (Object) JsonPath.read(body, "$.eventId")).get(0).values())
                .containsExactly(id, 2001L, "EV" + imei, imei, "up");
    }

    @Test
    public void eventFindsTerminalByImeiAndRefusesUnknownOrNone() throws Exception {
        String imei = unique(15);
        long id = addTerminal("EI" + imei, 2002, 1001, imei, null);
        // Only the IMEI is sent; the response must fill in the terminal's id, spec id and name
        // from the lookup.
        String body = event("{\"imei\":\"" + imei + "\"}");
        assertThat(JsonPath.<Map<String, Object>>read(body, "$"))
                .contains(entry("resourceId", (int) id), entry("resourceSpecId", 2002), entry("resourceName", "EI" + imei));
        // Both failures come back as plain-text bodies, not JSON: one for an id the test expects
        // to be absent, one when neither id nor IMEI is given.
        assertThat(event("{\"resourceId\":1}")).isEqualTo("设备不存在！");
        assertThat(event("{\"messageTopic\":\"up\"}")).isEqualTo("参数为空！");
    }

    @Test
    public void saveTerminalPositionLinksAndThenMovesTheNewestEventsPosition() throws Exception {
        long id = addTerminal("PO" + unique(10), 2001, 1001, null, null);
        // Two events are stored in order; the position saved next must take the second one's
        // coordinates, 30.25/40.75.
        event(id, "10.5", "20.5");
        event(id, "30.25", "40.75");
        positions.saveTerminalPosition(1001L, sn(id));
        Long positionId = terminal(id).getPositionId();
        assertThat(positions.findByPositionId(positionId)).extracting("latitude", "longitude").containsExactly(30.25, 40.75);
        details(id).andExpect(jsonPath(POSITION + "positionId").value(positionId)).andExpect(jsonPath(POSITION + "latitude").value(30.25));

        // A later event and a second save keep the same positionId but move it to latitude 50.5.
        event(id, "50.5", "60.5");
        positions.saveTerminalPosition(1001L, sn(id));
        assertThat(terminal(id).getPositionId()).isEqualTo(positionId);
        details(id).andExpect(jsonPath(POSITION + "latitude").value(50.5));
    }

    @Test
    public void saveTerminalAndPositionStoresBoth() throws Exception {
        long id = addTerminal("TP" + unique(10), 2001, 1001, null, null);
        event(id, "1.5", "2.5");
        Terminal terminal = terminal(id);
        terminal.setRemarks("moved");
        // One call must store both the changed remarks and a position built from the stored event,
        // longitude 2.5.
        terminals.saveTerminalAndPosition(terminal);
        assertThat(terminal(id).getRemarks()).isEqualTo("moved");
        assertThat(positions.findByPositionId(terminal(id).getPositionId()).getLongitude()).isEqualTo(2.5);
    }

    @Test
    public void webPositionIsUpdatedShownAndDetachedOnDelete() throws Exception {
        long id = addTerminal("PW" + unique(10), 2001, 1001, null, null);
        long other = addTerminal("PW" + unique(10), 2001, 1001, null, null);
        // A web position given only a resourceId and a name is saved and linked to that terminal.
        TerminalPosition position = new TerminalPosition();
        position.setResourceId(id);
        position.setPositionName("北门");
        positions.saveTerminalPositionByWeb(position);
        Long positionId = terminal(id).getPositionId();
        position = positions.findByPositionId(positionId);
        position.setPositionName("南门");
        position.setLatitude(32.5);
        positions.updateByTerminalPosition(position);
        details(id).andExpect(jsonPath(POSITION + "positionId").value(positionId))
                .andExpect(jsonPath(POSITION + "positionName").value("南门")).andExpect(jsonPath(POSITION + "resourceId").value(id))
                .andExpect(jsonPath(POSITION + "latitude").value(32.5));

        // Pointing a second terminal at the same position checks that the delete clears every
        // terminal that references it.
        jdbc.update("UPDATE terminal SET position_id = ? WHERE resource_id = ?", positionId, other);
        positions.deleteTerminalPosition(positionId);
        assertThat(terminal(id).getPositionId()).isNull();
        assertThat(terminal(other).getPositionId()).isNull();
        // After the delete, the details call still succeeds but has no position.
        details(id).andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath(POSITION + "positionId").doesNotExist());
    }

    @Test
    public void positionCallsRefuseMissingEventsCoordinatesAndIds() throws Exception {
        long id = addTerminal("PE" + unique(10), 2001, 1001, null, null);
        String sn = sn(id);
        // The checks are reached in order: with no event, then an event without eventPosition,
        // then one with only a latitude. Each posted event gets past the previous check.
        assertThatThrownBy(() -> positions.saveTerminalPosition(1001L, sn)).hasMessage("终端事件为空");
        event("{\"resourceId\":" + id + "}");
        assertThatThrownBy(() -> positions.saveTerminalPosition(1001L, sn)).hasMessage("事件点位为空");
        event("{\"resourceId\":" + id + ",\"eventPosition\":{\"latitude\":1.0}}");
        assertThatThrownBy(() -> positions.saveTerminalPosition(1001L, sn)).hasMessage("设备点位经纬度缺失");

        assertThatThrownBy(() -> positions.findByPositionId(-1L)).hasMessage("数据库查找的设备点位为空");
        // A position with no id fails with the same message as the unknown id -1.
        assertThatThrownBy(() -> positions.updateByTerminalPosition(new TerminalPosition())).hasMessage("数据库查找的设备点位为空");
    }

    @Test
    public void functionIsSavedAndFoundByItsResource() throws Exception {
        String resourceId = unique(10);
        // A unique resourceId makes the lookup below return exactly this one function.
        post("/dmp/terminal/saveTermianlFunction", "{\"resourceId\":" + resourceId + ",\"functionSpecId\":7,\"dataStatus\":\"1\"}")
                .andExpect(jsonPath("$.success").value(true));
        post("/dmp/terminal/findFunctionByResourceId", "{\"resourceId\":" + resourceId + "}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].functionSpecId").value(7))
                .andExpect(jsonPath("$.data[0].dataStatus").value("1"));
    }

    @Test
    public void deletedFunctionsAreMarkedWithDataStatusZero() {
        long resourceId = Long.parseLong(unique(10));
        for (int i = 0; i < 3; i++) {
            functions.saveFunction(function(resourceId, 7L));
        }
        List<Function> mine = functions.findByResourceId(resourceId);
        // The comma list holds an empty entry and -1 besides ids 0 and 2; only those two must be
        // marked '0', and all three rows are still returned.
        functions.deleteFunction(mine.get(0).getFunctionId() + ",," + mine.get(2).getFunctionId() + ",-1");
        // Each function maps to its status followed by its id, e.g. "0" and 123 give "0123", so
        // status and identity are checked together.
        assertThat(functions.findByResourceId(resourceId)).extracting(f -> f.getDataStatus() + f.getFunctionId()).containsExactlyInAnyOrder(
                "0" + mine.get(0).getFunctionId(), "1" + mine.get(1).getFunctionId(), "0" + mine.get(2).getFunctionId());
        // Marks every function of the resource '0' while still returning all three.
        functions.deleteFunctionByResourceId(resourceId);
        assertThat(functions.findByResourceId(resourceId)).extracting("dataStatus").containsExactly("0", "0", "0");
        // An empty id list and a null functionSpecId are both refused with the same message.
        assertThatThrownBy(() -> functions.deleteFunction("")).hasMessage("参数为空！");
        assertThatThrownBy(() -> functions.saveFunction(function(resourceId, null))).hasMessage("参数为空！");
    }

    @Test
    public void updateRecordIsSavedWithTheTerminalsNameAndProduct() throws Exception {
        String name = "SW" + unique(10);
        long id = addTerminal(name, 2001, 1001, null, null);
        SoftwareUpdateRecord record = record(id, "2021-01-01 10:00:00.0", "1");
        // The given alias and product 2002 must be replaced by the terminal's own name and product
        // 2001. Dates sent with ".0" come back without the fraction.
        record.setResourceName("别名");
        record.setProductId(2002L);
        SoftwareUpdateRecord found = records.findSoftwareUpdateRecord(records.saveSoftwareUpdateRecord(record).getId());
        assertThat(found).extracting("resourceName", "productId", "productName", "updateRequestDate", "updateDoneDate")
                .containsExactly(name, 2001L, "智能水表", "2021-01-01 10:00:00", "2021-01-01 10:00:00");
        // A status-"0" record with no done date must keep that date null.
        SoftwareUpdateRecord running = record(id, "2021-02-01 10:00:00.0", "0");
        running.setUpdateDoneDate(null);
        assertThat(records.findSoftwareUpdateRecord(records.saveSoftwareUpdateRecord(running).getId()))
                .extracting("updateRequestDate", "updateDoneDate").containsExactly("2021-02-01 10:00:00", null);
        // An unknown resource and an unknown record id fail with different messages.
        assertThatThrownBy(() -> records.saveSoftwareUpdateRecord(record(-1L, null, "1"))).hasMessage("设备不存在!");
        assertThatThrownBy(() -> records.findSoftwareUpdateRecord(-1L)).hasMessage("id不存在");
    }

    @Test
    public void updateRecordListFiltersAndPutsTheNewestFirst() throws Exception {
        String name = "SL" + unique(10);
        long a = addTerminal(name + "a", 2001, 1001, null, null);
        long b = addTerminal(name + "b", 2002, 1001, null, null);
        records.saveSoftwareUpdateRecord(record(a, "2021-01-01 10:00:00.0", "1"));
        // The short sleeps keep the three saves at distinct times.
        Thread.sleep(5);
        records.saveSoftwareUpdateRecord(record(a, "2021-06-01 10:00:00.0", "0"));
        Thread.sleep(5);
        records.saveSoftwareUpdateRecord(record(b, "2022-01-01 10:00:00.0", "1"));
        // The page holds two rows, yet page.getTotalNumber() must report all 3 matches. The
        // expected order is newest first, and status "1" displays as completed, "0" as not
        // completed.
        PageInfo page = new PageInfo(0, 2);
        List<SoftwareUpdateRecordDto> list = records.findSoftwareUpdateRecordAll(filter(name, null, null, null), page);
        assertThat(page.getTotalNumber()).isEqualTo(3);
        assertThat(list).extracting("resourceName", "updateRequestDate", "updateStatusDisplay").containsExactly(
                tuple(name + "b", "2022-01-01 10:00:00", "已完成"), tuple(name + "a", "2021-06-01 10:00:00", "未完成"));
        // Product 2001 matches terminal a's two records; b's id as text matches one record; the
        // June-December 2021 window keeps only the 2021-06-01 record.
        assertThat(total(filter(name, 2001L, null, null))).isEqualTo(2);
        assertThat(total(filter("" + b, null, null, null))).isEqualTo(1);
        assertThat(total(filter(name, null, "2021-06-01 00:00:00", "2021-12-31 23:59:59"))).isEqualTo(1);
    }

    @Test
    public void latestSoftwareIsTheNewestPackageOfTheProduct() throws Exception {
        long id = addTerminal("LS" + unique(10), 2001, 1001, null, null);
        SoftwareUpdateRecordDto dto = new SoftwareUpdateRecordDto();
        dto.setResourceId(id);
        // The expected newest package version for the terminal's product 2001 is "1.0.2"; an
        // unknown terminal gives null.
        assertThat(records.findLatestSoftware(dto).getVersion()).isEqualTo("1.0.2");
        dto.setResourceId(-1L);
        assertThat(records.findLatestSoftware(dto)).isNull();
    }

    @Test
    public void savedTerminalsAreListedUnlessDeleted() {
        String name = "ST" + unique(10);
        List<Terminal> list = new ArrayList<>();
        // The statuses give two live terminals and one with '0'. The name suffix is the list size,
        // so the names end in 0, 1 and 2.
        for (String status : new String[] {"1", "1", "0"}) {
            Terminal terminal = new Terminal();
            // Each terminal takes a fresh resource id from findResourceSecret().
            terminal.setResourceId(Long.valueOf(terminals.findResourceSecret().getResourceId()));
            terminal.setResourceName(name + list.size());
            terminal.setTerminalSN("SN" + unique(10));
            terminal.setSpecId(2001L);
            terminal.setDataStatus(status);
            list.add(terminal);
        }
        terminals.saveTerminals(list);
        TerminalDto dto = new TerminalDto();
        dto.setResourceIdOrNa(name);
        assertThat(terminals.findTerminalSimpleList(dto)).extracting("resourceName").containsExactlyInAnyOrder(name + "0", name + "1");
        // All three were saved with spec 2001, so filtering on 2002 must return nothing.
        dto.setSpecId(2002L);
        assertThat(terminals.findTerminalSimpleList(dto)).isEmpty();
    }

    @Test
    public void terminalAuthenticatesBySnAppTypeAndIccid() throws Exception {
        String card = newCard(1001);
        long id = addTerminal("AU" + unique(10), 2001, 1001, null, card);
        // The app type is set in the database to match the 1 sent in the request.
        jdbc.update("UPDATE terminal SET iot_app_type_id = 1 WHERE resource_id = ?", id);
        TerminalDto dto = new TerminalDto();
        dto.setTerminalSN(sn(id));
        dto.setIotAppTypeId(1L);
        dto.setIccid(card);
        dto.setDeviceModel("WM-1");
        dto.setVendorCode("V001");
        String token = (String) terminals.authenticationTerminal(dto).get("token");
        // A token is 32 lowercase hex characters and differs on each call. Each check below
        // changes one field, and the vendor code is restored before the ICCID is changed.
        assertThat(token).matches("[0-9a-f]{32}").isNotEqualTo(terminals.authenticationTerminal(dto).get("token"));
        dto.setVendorCode("V002");
        assertThatThrownBy(() -> terminals.authenticationTerminal(dto)).hasMessage("鉴权失败");
        dto.setVendorCode("V001");
        dto.setIccid("0");
        assertThatThrownBy(() -> terminals.authenticationTerminal(dto)).hasMessage("鉴权失败");
        dto.setTerminalSN(null);
        assertThatThrownBy(() -> terminals.authenticationTerminal(dto)).hasMessage("设备序列号不能为空");
    }

    @Test
    public void bindingCardPageListsTheBoundLiveTerminals() throws Exception {
        String name = "BC" + unique(10);
        String card = newCard(1001);
        long bound = addTerminal(name + "a", 2001, 1001, null, card);
        addTerminal(name + "b", 2001, 1001, null, null);
        long deleted = addTerminal(name + "c", 2001, 1001, null, newCard(1001));
        // The third terminal is deleted through its SN; although bound to a card, it must not be
        // listed. The second has no card.
        post("/dmp/terminal/deleteTerminalByTerminalSN", "{\"terminalSN\":\"" + sn(deleted) + "\"}");
        TerminalDto dto = new TerminalDto();
        dto.setResourceIdOrNa(name);
        PageInfo page = new PageInfo(0, 10);
        assertThat(terminals.findBindingCardForPage(dto, page)).extracting("resourceId", "iccid", "customerName")
                .containsExactly(tuple(bound, card, "测试EC客户一"));
        assertThat(page.getTotalNumber()).isEqualTo(1);
    }

    @Test
    public void findersLocateTheTerminal() throws Exception {
        String imei = unique(15);
        long id = addTerminal("FI" + imei, 2002, 1001, imei, newCard(1001));
        assertThat(terminals.findTerminalByImeiOrResourceId(imei, null).getResourceId()).isEqualTo(id);
        // With a terminal that has no IMEI now present, the lookup by id with a null IMEI must
        // still return this terminal.
        addTerminal("NoImei" + unique(10), 2001, 1001, null, null);
        assertThat(terminals.findTerminalByImeiOrResourceId(null, id).getImei()).isEqualTo(imei);
        // An empty IMEI with a null id is refused rather than searched.
        assertThatThrownBy(() -> terminals.findTerminalByImeiOrResourceId("", null)).hasMessage("参数为空！");
        assertThat(terminals.findByResourceIdAndSpecId(id, 2002L).getResourceId()).isEqualTo(id);
        // A correct id with the wrong spec gives null.
        assertThat(terminals.findByResourceIdAndSpecId(id, 2001L)).isNull();
        String msisdn = terminal(id).getMsisdn();
        // The msisdn comes from the bound card; the lookup returns the terminal only under status
        // "1".
        assertThat(terminals.findByMsisdnAndDataStatus(msisdn, "1")).extracting("resourceId").containsExactly(id);
        assertThat(terminals.findByMsisdnAndDataStatus(msisdn, "0")).isEmpty();
    }

    /**
     * Returns the raw response body with no status check, so both JSON results and plain-text
     * refusals can be compared.
     */
    private String event(String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post("/dmp/terminalEvent/saveTerminalEvent")
                .contentType(MediaType.APPLICATION_JSON).content(json)).andReturn().getResponse().getContentAsString();
    }

    /**
     * Posts an event for the terminal that carries only a position.
     */
    private void event(long resourceId, String latitude, String longitude) throws Exception {
        event("{\"resourceId\":" + resourceId + ",\"eventPosition\":{\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}}");
    }

    private ResultActions details(long resourceId) throws Exception {
        return post("/dmp/terminal/findTerminalByResoureId", "{\"resourceId\":" + resourceId + "}");
    }

    private Terminal terminal(long resourceId) {
        return terminals.findTerminalSimpleByResoureId(resourceId);
    }

    private String sn(long resourceId) {
        return terminal(resourceId).getTerminalSN();
    }

    /**
     * Builds a live function (status "1"); a null functionSpecId is used to test the refusal.
     */
    private static Function function(long resourceId, Long functionSpecId) {
        Function function = new Function();
        function.setResourceId(resourceId);
        function.setFunctionSpecId(functionSpecId);
        function.setDataStatus("1");
        return function;
    }

    /**
     * Sets the request date and the done date to the same value; callers clear the done date when
     * needed.
     */
    private static SoftwareUpdateRecord record(long resourceId, String date, String status) {
        SoftwareUpdateRecord record = new SoftwareUpdateRecord();
        record.setResourceId(resourceId);
        record.setUpdateStatus(status);
        record.setUpdateRequestDate(date);
        record.setUpdateDoneDate(date);
        return record;
    }

    private static SoftwareUpdateRecordDto filter(String deviceIdOrName, Long productId, String startTime, String endTime) {
        SoftwareUpdateRecordDto dto = new SoftwareUpdateRecordDto();
        dto.setDeviceIdOrName(deviceIdOrName);
        dto.setProductId(productId);
        dto.setStartTime(startTime);
        dto.setEndTime(endTime);
        return dto;
    }

    /**
     * Runs the filter with a ten-row page, discards the rows and returns the total count that the
     * call writes into the page.
     */
    private long total(SoftwareUpdateRecordDto filter) {
        PageInfo page = new PageInfo(0, 10);
        records.findSoftwareUpdateRecordAll(filter, page);
        return page.getTotalNumber();
    }
}
