/*
 * Integration tests for the terminal-product endpoints under /dmp/terminal/, called through the
 * inherited MockMvc helpers. Each test writes its own resource_spec row with JDBC through
 * product() and adds terminals through addTerminal(). Each product name carries a unique suffix,
 * so a name filter matches only that test's rows. Some tests set a terminal's data_status to '0'
 * to check that lists, counts and the delete guard count only terminals still marked live.
 */
package com.ai.bss.terminal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class TerminalProductTest extends TerminalTestBase {

    /**
     * Base path; each test appends an endpoint name to it.
     */
    private static final String URL = "/dmp/terminal/";

    @Test
    public void oldListShowsIndustryLiveTerminalCountAndProtocol() throws Exception {
        // The unique suffix keeps the name filter from matching rows left by other tests or
        // earlier runs.
        String name = "产品" + unique(10);
        long id = product(name, "2021-05-06 07:08:09");
        addTerminal("T" + unique(10), id, 1001, null, null);
        long gone = addTerminal("T" + unique(10), id, 1001, null, null);
        // Setting data_status to '0' marks this terminal as no longer live, so the expected
        // terminalCount is 1 of the 2 added.
        jdbc.update("UPDATE terminal SET data_status = '0' WHERE resource_id = ?", gone);
        // The expected industry and protocol texts are the display values for the industry_id 1
        // and physical_protocol 701010001 that product() writes.
        post(URL + "findTerminalProductList_old", byName(name, "\"pageNumber\":1,"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].specId").value((int) id))
                .andExpect(jsonPath("$.data[0].industryName").value("智慧城市"))
                .andExpect(jsonPath("$.data[0].terminalCount").value(1))
                .andExpect(jsonPath("$.data[0].physicalProtocolDisplay").value("MQTT协议"));
    }

    @Test
    public void listFindsProductsByIdOrNameWithTheirLiveTerminalCount() throws Exception {
        String name = "产品" + unique(10);
        long id = product(name, "2021-05-06 07:08:09");
        for (int i = 0; i < 3; i++) {
            addTerminal("T" + unique(10), id, 1001, null, null);
        }
        long gone = addTerminal("T" + unique(10), id, 1001, null, null);
        jdbc.update("UPDATE terminal SET data_status = '0' WHERE resource_id = ?", gone);
        // Searching by the id as text uses hasItem, which only requires this product to be among
        // the results and fixes no total.
        post(URL + "findTerminalProductList", byName(String.valueOf(id), ""))
                .andExpect(jsonPath("$.data[*].specId", hasItem((int) id)));
        // Four terminals were added and one was marked '0', so the name search must report 3.
        post(URL + "findTerminalProductList", byName(name, ""))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].specName").value(name))
                .andExpect(jsonPath("$.data[0].terminalCount").value(3));
    }

    @Test
    public void exportWritesTitleAndOneRowAProduct() throws Exception {
        String name = "产品" + unique(10);
        long id = product(name, "2021-05-06 07:08:09");
        addTerminal("T" + unique(10), id, 1001, null, null);
        // Export is a GET that takes specName as a query parameter and needs a session-id header,
        // unlike the JSON POSTs.
        mvc.perform(MockMvcRequestBuilders.get(URL + "exportTerminalProductList").param("specName", name)
                .header("session-id", "test"))
                .andExpect(header().string("Content-Disposition", startsWith("attachment")))
                .andExpect(content().string(startsWith("\uFEFF产品ID,产品名称,产品型号,产品密钥,通讯协议,设备数,添加时间\r\n"
                        + id + "," + name + ",TPM,tpk,MQTT协议,1,2021-05-06 07:08:09,\r\n")));
    }

    @Test
    public void findTerminalProductCountsTerminalsAndAnswersNullWhenUnknown() throws Exception {
        String name = "产品" + unique(10);
        long id = product(name, "2021-05-06 07:08:09");
        addTerminal("T" + unique(10), id, 1001, null, null);
        post(URL + "findTerminalProduct", "{\"specId\":" + id + "}")
                .andExpect(jsonPath("$.data.specName").value(name)).andExpect(jsonPath("$.data.terminalCount").value(1));
        // An unknown id still answers success=true, but with no data field rather than an error.
        post(URL + "findTerminalProduct", "{\"specId\":999999999}")
                .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    public void notPageListFindsByName() throws Exception {
        String name = "产品" + unique(10);
        long id = product(name, "2021-05-06 07:08:09");
        post(URL + "findTerminalProductListNotPage", "{\"specName\":\"" + name + "\"}")
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].specId").value((int) id));
    }

    @Test
    public void deleteIsRefusedWhileALiveTerminalUsesTheProduct() throws Exception {
        long id = product("产品" + unique(10), "2021-05-06 07:08:09");
        long terminal = addTerminal("T" + unique(10), id, 1001, null, null);
        // The refusal must leave the row in place, which the count of 1 checks.
        assertThat(postHttp(URL + "deleteResourceSpec", "{\"specId\":" + id + "}")).contains("该产品已关联设备，不能删除");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM resource_spec WHERE spec_id = ?", Long.class, id)).isEqualTo(1L);

        // Once the only terminal is marked '0', the same delete succeeds and echoes the deleted
        // specId.
        jdbc.update("UPDATE terminal SET data_status = '0' WHERE resource_id = ?", terminal);
        post(URL + "deleteResourceSpec", "{\"specId\":" + id + "}").andExpect(jsonPath("$.data.specId").value((int) id));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM resource_spec WHERE spec_id = ?", Long.class, id)).isZero();
        // Removes the test terminal, which still points at the now-deleted spec id.
        jdbc.update("DELETE FROM terminal WHERE resource_id = ?", terminal);
    }

    /**
     * The two products share a name but differ in create_date; with pageSize 1 and no pageNumber,
     * both endpoints must report total 2 and return only the 2022 row first.
     */
    @Test
    public void absentPageNumberAnswersTheFirstPage() throws Exception {
        String name = "产品" + unique(10);
        product(name, "2021-05-06 07:08:09");
        long newest = product(name, "2022-05-06 07:08:09");
        for (String url : new String[] {"findTerminalProductList_old", "findTerminalProductList"}) {
            post(URL + url, byName(name, "\"pageSize\":1,"))
                    .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.data[0].specId").value((int) newest));
        }
    }

    /**
     * Builds the request body. A non-empty paging fragment must end with a comma because it sits
     * before businessParams; pass "" for none. The name goes in unescaped.
     */
    private static String byName(String name, String paging) {
        return "{" + paging + "\"businessParams\":{\"specName\":\"" + name + "\"}}";
    }

    /**
     * Every product gets the same model, key, vendor, industry 1 and protocol 701010001, so tests
     * differ only in name and create date.
     */
    private long product(String name, String createDate) {
        jdbc.update("INSERT INTO resource_spec (spec_name, industry_id, device_model, product_key, vendor_code, vendor_name,"
                + " physical_protocol, create_date) VALUES (?, 1, 'TPM', 'tpk', 'TPV', 'vendor', 701010001, ?)",
                name, Timestamp.valueOf(createDate));
        // The id is read back by name; when two rows share the name, MAX returns the higher
        // spec_id of them.
        return jdbc.queryForObject("SELECT MAX(spec_id) FROM resource_spec WHERE spec_name = ?", Long.class, name);
    }
}
