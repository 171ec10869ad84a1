/*
 * Runs the quotation endpoints end to end: each test posts form parameters through MockMvc to
 * /web/eq/eqAuctionEnroll/<action>.json and reads the JSON reply. The helpers build the posts,
 * check the success flag, create quotations and query goods lines. Each test uses its own buyer
 * code, c1 to c6, so totals counted by buyer leave out rows that other tests write to the same
 * database.
 */
package cn.com.qj.bff.controller.eq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.time.LocalDate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** skus sku1 (Rice, 500g), sku2 (Oil, 1L) and two buyers: src/test/resources/data.sql */
@SpringBootTest
@AutoConfigureMockMvc
class EqAuctionEnrollConTest
{
    @Autowired
    private MockMvc mvc;

    /** ' stands for " in the params */
    private JsonNode call(String action, String... params) throws Exception
    {
        MockHttpServletRequestBuilder request = post("/web/eq/eqAuctionEnroll/" + action + ".json");
        // Arguments come in name/value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            // {'skuCode':'sku1'} is sent as {"skuCode":"sku1"}, so no value can hold an
            // apostrophe.
            request.param(params[i], params[i + 1].replace('\'', '"'));
        }
        // The body is parsed whatever the HTTP status.
        return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    private boolean ok(String action, String... params) throws Exception
    {
        // A reply with no success field makes get return null, which throws NullPointerException.
        return call(action, params).get("success").asBoolean();
    }

    private String create(String buyer, String goods) throws Exception
    {
        // goods is spliced into the list as it is, so "" creates a quotation with no lines; if
        // creation fails, the missing path gives an empty string.
        return call("createEqAuctionEnroll", "eqAuctionEnrollStr", "{'memberBcode':'" + buyer
                + "','eqAuctionGoodsDomainList':[" + goods + "]}").at("/dataObj/auctionEnrollCode").asText();
    }

    private JsonNode goods(String code, String skuCode) throws Exception
    {
        return call("queryEqAuctionGoodsPage", "auctionEnrollCode", code, "skuCode", skuCode);
    }

    @Test
    void createFillsGoodsFromSkuThenReadsThem() throws Exception
    {
        // Only sku codes, count and preferred price are sent; the name, spec and list price 9.5
        // are expected to come from sku1.
        String code = create("c1", "{'skuCode':'sku1','goodsNum':3,'pricesetPrefprice':8.5},{'skuCode':'sku2'}");
        JsonNode enroll = call("readEqAuctionEnroll", "auctionEnrollCode", code).get("dataObj");
        assertEquals("0 2", enroll.get("dataState") + " " + enroll.get("eqAuctionGoodsDomainList").size());
        JsonNode rice = goods(code, "sku1").at("/list/0");
        assertEquals("Rice 500g 3.0 8.5 9.5", rice.get("goodsName").asText() + " " + rice.get("goodsSpec1").asText()
                + " " + rice.get("goodsNum") + " " + rice.get("pricesetPrefprice") + " " + rice.get("pricesetNprice"));
    }

    @Test
    void createFailsAndSavesNothingOnABadParamOrSku() throws Exception
    {
        // The inputs are empty, malformed JSON, a blank sku code, and an unknown sku after a valid
        // one; the last checks that the header and the sku1 line are rolled back too.
        for (String str : new String[] {"", "{bad", "{'memberBcode':'c2','eqAuctionGoodsDomainList':[{'skuCode':''}]}",
                "{'memberBcode':'c2','eqAuctionGoodsDomainList':[{'skuCode':'sku1'},{'skuCode':'none'}]}"}) {
            assertFalse(ok("createEqAuctionEnroll", "eqAuctionEnrollStr", str));
        }
        assertEquals(0, call("queryEqAuctionEnrollPage", "memberBcode", "c2").get("total").asInt());
    }

    @Test
    void pagesQuotationsNewestFirstAndByCreationDay() throws Exception
    {
        create("c3", "");
        String newest = create("c3", "");
        // Two quotations with rows 1 give a total of 2, one row, and the newer code first.
        JsonNode page = call("queryEqAuctionEnrollPage", "memberBcode", "c3", "rows", "1");
        assertEquals("2 1 " + newest, page.get("total") + " " + page.get("list").size() + " "
                + page.at("/list/0/auctionEnrollCode").asText());
        // Page 3 at the default ten rows starts at offset 20, past both rows.
        assertEquals(0, call("queryEqAuctionEnrollPage", "memberBcode", "c3", "page", "3").get("list").size());
        String today = LocalDate.now().toString();
        assertEquals(2, call("queryEqAuctionEnrollPage", "memberBcode", "c3", "gmtCreateDay", today).get("total").asInt());
        assertEquals(0, call("queryEqAuctionEnrollPage", "memberBcode", "c3", "gmtCreateDay", "2000-01-01").get("total").asInt());
    }

    @Test
    void changesStateOnlyFromTheStateItHas() throws Exception
    {
        String code = create("c4", "");
        // The first move 0→1 succeeds; retrying from 0 then fails because the state is now 1, and
        // a blank code matches nothing.
        assertTrue(ok("updateEqAuctionEnrollState", "auctionEnrollCode", code, "oldDataState", "0", "newDataState", "1"));
        assertFalse(ok("updateEqAuctionEnrollState", "auctionEnrollCode", code, "oldDataState", "0", "newDataState", "2"));
        assertFalse(ok("updateEqAuctionEnrollState", "auctionEnrollCode", " ", "oldDataState", "1", "newDataState", "2"));
        assertEquals(1, call("readEqAuctionEnroll", "auctionEnrollCode", code).at("/dataObj/dataState").asInt());
    }

    @Test
    void updateReplacesBuyerAndGoods() throws Exception
    {
        String code = create("c5", "{'skuCode':'sku1'}");
        // Only memberBname and the list are sent, so the sku1 line is replaced by one for sku2,
        // Oil.
        assertTrue(ok("updateEqAuctionEnroll", "eqAuctionEnrollStr", "{'auctionEnrollCode':'" + code
                + "','memberBname':'B5','eqAuctionGoodsDomainList':[{'skuCode':'sku2'}]}"));
        JsonNode enroll = call("readEqAuctionEnroll", "auctionEnrollCode", code).get("dataObj");
        assertEquals("B5 1 Oil", enroll.get("memberBname").asText() + " " + enroll.get("eqAuctionGoodsDomainList").size()
                + " " + enroll.at("/eqAuctionGoodsDomainList/0/goodsName").asText());
        assertFalse(ok("updateEqAuctionEnroll", "eqAuctionEnrollStr", "{'auctionEnrollCode':'none'}"));
    }

    @Test
    void addsUpdatesAndDeletesGoodsLines() throws Exception
    {
        String code = create("c6", "{'skuCode':'sku1'}");
        // Adding puts the line beside the existing sku1 line rather than replacing it, and the new
        // line codes come back in dataObj.
        String added = call("addEqAuctionGoods", "eqAuctionEnrollStr", "{'auctionEnrollCode':'" + code
                + "','eqAuctionGoodsDomainList':[{'skuCode':'sku2'}]}").at("/dataObj/0/auctionGoodsCode").asText();
        assertEquals(1, goods(code, "sku1").get("total").asInt());
        assertTrue(ok("updateEqAuctionGoods", "auctionGoodsCode", added, "goodsNum", "9", "pricesetPrefprice", "1.5"));
        JsonNode line = goods(code, "sku2").at("/list/0");
        assertEquals("9.0 1.5", line.get("goodsNum") + " " + line.get("pricesetPrefprice"));
        // Codes are comma-separated, and none matches nothing, so one deletion is counted.
        assertEquals(1, call("deleteEqAuctionGoods", "auctionGoodsCodes", added + ",none").get("dataObj").asInt());
        assertEquals(0, goods(code, "sku2").get("total").asInt());
        // With no codes the call fails, and updating the deleted line finds no row.
        assertFalse(ok("deleteEqAuctionGoods"));
        assertFalse(ok("updateEqAuctionGoods", "auctionGoodsCode", added, "goodsNum", "1"));
    }

    @Test
    void pagesSkusAndBuyers() throws Exception
    {
        // With rows 1, page 2 holds the second sku in code order.
        JsonNode skus = call("querySkuPage", "rows", "1", "page", "2");
        assertEquals("2 sku2", skus.get("total") + " " + skus.at("/list/0/skuCode").asText());
        assertEquals(2, call("queryBuyers").get("total").asInt());
    }
}
