/*
 * Spring MVC REST endpoints under /web/eq/eqAuctionEnroll create, read, page, update and change
 * the state of quotation sheets and their goods lines, and page skus and buyers for the caller to
 * pick from. Each handler reads request parameters or a JSON string, checks required values,
 * stamps the tenant code (and in most handlers the channel code) taken from the request by the
 * base controller, and forwards to the auction-enroll, auction-goods, sku or user service. The
 * create, update and add-goods paths share one private step that looks up each goods line's sku
 * and fills the line from it before anything is saved, so a bad sku stops the request before any
 * service write. Validation failures come back as an HtmlJsonReBean with code "error" and a
 * message rather than as exceptions.
 */
package cn.com.qj.bff.controller.eq;

import cn.com.qj.bff.bo.HtmlJsonReBeanDebug;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollReDomain;
import cn.com.qj.bff.domain.eq.EqAuctionGoodsDomain;
import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.domain.um.UmUserReDomainBean;
import cn.com.qj.bff.service.eq.EqAuctionEnrollServiceRepository;
import cn.com.qj.bff.service.eq.EqAuctionGoodsServiceRepository;
import cn.com.qj.bff.service.rs.RsSkuService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * eqAuctionEnrollCon
 *
 * 报价单Controller
 */
@RestController
@RequestMapping(value = "/web/eq/eqAuctionEnroll", name = "报价单")
public class EqAuctionEnrollCon extends SpringmvcController
{
    /**
     * Service for whole quotation sheets: create, page, read by code, state change and combined
     * sheet-and-goods update.
     */
    @Autowired
    private EqAuctionEnrollServiceRepository eqAuctionEnrollServiceRepository;

    /**
     * Service for single goods lines of a sheet: page, save, delete and update quantity and price.
     */
    @Autowired
    private EqAuctionGoodsServiceRepository eqAuctionGoodsServiceRepository;

    /**
     * Used both to fill goods lines from their sku in setEqAuctionEnrollGoodsListBySkuCode and to
     * page skus in querySkuPage.
     */
    @Autowired
    private RsSkuService rsSkuService;

    /**
     * Only used by queryBuyers to page users.
     */
    @Autowired
    private UserService userService;

    @Override
    protected String getContext()
    {
        return "eqAuctionEnroll";
    }

    /**
     * 添加报价单 eqAuctionEnrollStr = {@link EqAuctionEnrollReDomain}
     *
     * 对于添加的每个报价单商品信息，会依据商品skuCode填充商品信息
     *
     * @param eqAuctionEnrollStr 报价单和其商品信息, see {@link EqAuctionEnrollReDomain}
     * @return {@link HtmlJsonReBean}
     */
    @RequestMapping(value = "createEqAuctionEnroll.json", name = "添加报价单")
    public HtmlJsonReBean createEqAuctionEnroll(HttpServletRequest request,
            String eqAuctionEnrollStr)
    {
        // Prefix for every log line of this handler so its entries can be grouped.
        final String FUNC_CODE = "createEqAuctionEnroll ----> ";

        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "eqAuctionEnrollStr", eqAuctionEnrollStr);

        // A blank string is rejected before parsing so the JSON binder never sees empty input.
        if (StringUtils.isBlank(eqAuctionEnrollStr)) {
            return new HtmlJsonReBean("error",
                    "param eqAuctionEnrollStr is required but null");
        }

        // The binder's result is checked for null just below; a null result is reported as a JSON
        // error instead of failing later in the setters.
        EqAuctionEnrollReDomain eqAuctionEnroll = (EqAuctionEnrollReDomain) JsonUtil
                .buildNormalBinder().getJsonToObject(eqAuctionEnrollStr,
                        EqAuctionEnrollReDomain.class);
        logger.error(FUNC_CODE + "eqAuctionEnroll",
                JsonUtil.buildNonNullBinder().toJson(eqAuctionEnroll));

        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error", "json serialization error");
        }

        // Tenant and channel always come from the request, overwriting any values the JSON
        // carried.
        eqAuctionEnroll.setTenantCode(getTenantCode(request));
        eqAuctionEnroll.setChannelCode(getChannelCode(request));

        // Lines must be filled before the create call so the stored goods carry sku data; on the
        // first bad line its error bean is returned as is and nothing is created.
        HtmlJsonReBean htmlJsonReBean = setEqAuctionEnrollGoodsListBySkuCode(
                request, eqAuctionEnroll);
        if (!htmlJsonReBean.isSuccess()) {
            return htmlJsonReBean;
        }

        HtmlJsonReBeanDebug htmlJsonReBeanDebug = eqAuctionEnrollServiceRepository
                .createAuctionEnroll(eqAuctionEnroll);
        logger.error(FUNC_CODE + "createAuctionEnroll",
                JsonUtil.buildNonNullBinder().toJson(htmlJsonReBeanDebug));
        // The debug message is logged first and then cleared so it is not sent back to the client.
        htmlJsonReBeanDebug.setDebugMsg(null);
        return htmlJsonReBeanDebug;

    }

    /**
     * 分页 查询报价单
     *
     * @param request 请求Http
     */
    @RequestMapping(value = "queryEqAuctionEnrollPage.json", name = "查询报价单")
    public SupQueryResult<EqAuctionEnrollReDomain> queryEqAuctionEnrollPage(
            HttpServletRequest request)
    {
        final String FUNC_CODE = "queryEqAuctionEnrollPage ----> ";

        logger.error(FUNC_CODE, "start");

        // The request parameters become the query map; a null map ends the handler with a null
        // result, not an empty page.
        Map<String, Object> map = assemMapParam(request);

        if (map == null) {
            return null;
        }

        map.put("tenantCode", getTenantCode(request));
        map.put("channelCode", getChannelCode(request));
        // Tenant, channel and the order flag are put after the request map is built, so they
        // replace any request values under the same keys.
        map.put("order", true);

        // An optional yyyy-MM-dd day is widened into a whole-day range: the start bound gets "
        // 00:00:00" and the end bound " 23:59:59" of that day.
        String gmtCreateDay = (String) map.get("gmtCreateDay");
        if (gmtCreateDay != null && !gmtCreateDay.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // forward during parsing, and the reformatted, rolled-over day is what goes into
                // the bounds.
                Date date = sdf.parse(gmtCreateDay);

                map.put("gmtCreateQstart", sdf.format(date) + " 00:00:00");
                map.put("gmtCreateQend", sdf.format(date) + " 23:59:59");
            } catch (Exception e) {
                // A value that cannot be parsed is only logged; the query then runs without the
                // day bounds.
                logger.error(FUNC_CODE + "date parsing error", e);
            }
        }

        logger.error(FUNC_CODE + "map", map);
        return eqAuctionEnrollServiceRepository.queryAuctionEnrollPage(map);
    }

    /**
     * 分页 查询报价单商品
     *
     * @param request          请求Http
     * @param auctionEnrollCode 报价单编号
     */
    @RequestMapping(value = "queryEqAuctionGoodsPage.json", name = "查询报价单商品")
    public SupQueryResult<EqAuctionGoodsDomain> queryEqAuctionGoodsPage(
            HttpServletRequest request, String auctionEnrollCode)
    {
        final String FUNC_CODE = "queryEqAuctionGoodsPage ----> ";

        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "auctionEnrollCode", auctionEnrollCode);

        // A blank sheet code returns an empty result without querying, so goods are never paged
        // across all sheets.
        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new SupQueryResult<>();
        }

        Map<String, Object> map = assemMapParam(request);
        logger.error(FUNC_CODE + "map", map);
        if (map == null) {
            return new SupQueryResult<>();
        }

        // Only the tenant and sheet code are added here; unlike the sheet page, no channel code or
        // order flag is set.
        map.put("tenantCode", getTenantCode(request));
        map.put("auctionEnrollCode", auctionEnrollCode);

        return eqAuctionGoodsServiceRepository.queryAuctionGoodsPage(map);
    }

    /**
     * 更新报价单状态
     *
     * @param request 请求Http
     */
    @RequestMapping(value = "updateEqAuctionEnrollState.json", name = "更新报价单状态")
    public HtmlJsonReBean updateEqAuctionEnrollState(HttpServletRequest request,
            String auctionEnrollCode, Integer oldDataState, Integer newDataState)
    {
        final String FUNC_CODE = "updateEqAuctionEnrollState ----> ";

        // With %d, a null Integer prints as "null", so this log line works before the null checks
        // below.
        logger.error(FUNC_CODE + "start",
                String.format("auctionEnrollCode: %s, oldDataState: %d, " +
                                "newDataState: %d", auctionEnrollCode,
                        oldDataState, newDataState));

        // All three values are required; each missing one returns its own error message.
        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new HtmlJsonReBean("error",
                    "auctionEnrollCode is required but is empty");
        }

        if (oldDataState == null) {
            return new HtmlJsonReBean("error",
                    "oldDataState is required but is empty");
        }

        if (newDataState == null) {
            return new HtmlJsonReBean("error",
                    "newDataState is required but is empty");
        }

        // The service takes the new state before the old one, the reverse of this method's
        // parameter order, and its last argument is passed as null.
        return eqAuctionEnrollServiceRepository.updateAuctionEnrollStateByCode(
                getTenantCode(request), auctionEnrollCode, newDataState,
                oldDataState, null);
    }

    /**
     * 查看报价单
     *
     * @param request          请求Http
     * @param auctionEnrollCode 报价单Code
     */
    @RequestMapping(value = "readEqAuctionEnroll.json", name = "查看报价单")
    public HtmlJsonReBean readEqAuctionEnroll(HttpServletRequest request,
            String auctionEnrollCode)
    {
        final String FUNC_CODE = "readEqAuctionEnroll ----> ";
        logger.error(FUNC_CODE + "start",
                String.format("auctionEnrollCode: %s", auctionEnrollCode));

        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new HtmlJsonReBean("error",
                    "auctionEnrollCode is required but is empty");
        }

        // The read is scoped to the caller's tenant, and the found sheet is wrapped directly in
        // the response bean.
        EqAuctionEnrollReDomain auctionEnrollByCode =
                eqAuctionEnrollServiceRepository.getAuctionEnrollByCode(getTenantCode(request),
                        auctionEnrollCode);
        logger.error(FUNC_CODE + "auctionEnrollByCode", auctionEnrollByCode);
        return new HtmlJsonReBean(auctionEnrollByCode);
    }

    /**
     * 根据商品skuCode，填充商品其他信息
     *
     * @param request           request
     * @param eqAuctionEnroll 报价单(有商品列表EqAuctionGoodsDomainList)
     * @return 填充结果信息
     */
    private HtmlJsonReBean setEqAuctionEnrollGoodsListBySkuCode(
            HttpServletRequest request, EqAuctionEnrollReDomain eqAuctionEnroll)
    {
        // Fills every goods line of the sheet in place from its sku, looked up by tenant, channel
        // and skuCode. A null goods list is treated as nothing to fill and succeeds. The first
        // blank skuCode or unknown sku returns an error at once; lines before it have already been
        // changed on the passed object, but callers stop and send the error without saving.
        final String FUNC_CODE = "setEqAuctionEnrollGoodsListBySkuCode" +
                " ----> ";
        logger.error(FUNC_CODE, "start");

        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error",
                    "param eqAuctionEnroll is required but is null");
        }

        // An empty list also skips the loop and reaches the success return.
        if (eqAuctionEnroll.getEqAuctionGoodsDomainList() != null) {
            for (EqAuctionGoodsDomain target : eqAuctionEnroll.getEqAuctionGoodsDomainList()) {
                String skuCode = target.getSkuCode();
                if (StringUtils.isBlank(skuCode)) {
                    return new HtmlJsonReBean("error", "skuCode is empty");
                }

                // A fresh map per line keeps one line's lookup keys from leaking into the next.
                HashMap<String, Object> skuParam = new HashMap<>();
                skuParam.put("tenantCode", getTenantCode(request));
                skuParam.put("channelCode", getChannelCode(request));
                skuParam.put("skuCode", skuCode);
                logger.error(FUNC_CODE + "getSkuByCode", skuParam);
                RsSkuReDomain skuByCode = rsSkuService.getSkuByCode(skuParam);
                logger.error(FUNC_CODE + "skuByCode",
                        JsonUtil.buildNonEmptyBinder().toJson(skuByCode));

                // An unknown sku aborts the whole request, naming the skuCode that failed.
                if (skuByCode == null) {
                    return new HtmlJsonReBean("error", String.format("sku of skuCode" +
                            "(%s) is not exists", skuCode));
                }

                // keep the quantity and price entered by the caller, take the rest from the sku
                BigDecimal goodsNum = target.getGoodsNum();
                BigDecimal pricesetPrefprice = target.getPricesetPrefprice();
                // Spring copies every sku property that has a same-named writable property on the
                // goods line, overwriting what the caller sent; that is why quantity and price are
                // saved just before and restored just after.
                BeanUtils.copyProperties(skuByCode, target);
                target.setGoodsNum(goodsNum);
                target.setPricesetPrefprice(pricesetPrefprice);
                // Set after the copy so the sku name in goodsSpec1 cannot be overwritten by it.
                target.setGoodsSpec1(skuByCode.getSkuName());
            }
        }

        logger.error(FUNC_CODE, "end");

        // Reached only when every line was filled or there were no lines to fill.
        return new HtmlJsonReBean();
    }

    /**
     * 更新报价单及其商品
     *
     * @param request           request
     * @param eqAuctionEnrollStr 需要更新的数据 (报价单和其商品信息) {@link EqAuctionEnrollReDomain}
     */
    @RequestMapping(value = "updateEqAuctionEnroll.json", name = "更新报价单" +
            "(更新商品)")
    public HtmlJsonReBean updateEqAuctionEnroll(HttpServletRequest request,
            String eqAuctionEnrollStr)
    {
        final String FUNC_CODE = "updateEqAuctionEnroll ----> ";
        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "eqAuctionEnrollStr", eqAuctionEnrollStr);

        if (StringUtils.isBlank(eqAuctionEnrollStr)) {
            return new HtmlJsonReBean("error",
                    "param eqAuctionEnrollStr is required but is empty");
        }

        EqAuctionEnrollReDomain eqAuctionEnroll = (EqAuctionEnrollReDomain)
                JsonUtil.buildNormalBinder()
                        .getJsonToObject(eqAuctionEnrollStr, EqAuctionEnrollReDomain.class);
        logger.error(FUNC_CODE + "eqAuctionEnroll",
                JsonUtil.buildNonNullBinder().toJson(eqAuctionEnroll));

        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error", "json serialization error");
        }

        // The sheet code is required because this handler updates an existing sheet and its goods
        // instead of creating one.
        if (eqAuctionEnroll.getAuctionEnrollCode() == null) {
            return new HtmlJsonReBean("error", "param eqAuctionEnrollStr" +
                    ".auctionEnrollCode is required but is null");
        } else {
            logger.error(FUNC_CODE + "update auctionEnrollCode",
                    eqAuctionEnroll.getAuctionEnrollCode());
        }
        // Only the tenant is stamped here; the channel code from the JSON is left as sent.
        eqAuctionEnroll.setTenantCode(getTenantCode(request));

        // Same fill step as create; goods are filled from their skus before the combined update so
        // changed skuCodes bring their new sku data.
        HtmlJsonReBean htmlJsonReBean = setEqAuctionEnrollGoodsListBySkuCode(request, eqAuctionEnroll);
        if (!htmlJsonReBean.isSuccess()) {
            return htmlJsonReBean;
        }

        return eqAuctionEnrollServiceRepository.updateAuctionEnrollAndGoods(eqAuctionEnroll);
    }


    /**
     * 添加报价单商品, 保留报价单原有商品
     *
     * @param eqAuctionEnrollStr 报价单和其商品信息, see {@link EqAuctionEnrollReDomain}
     * @return {@link HtmlJsonReBean}
     */
    @RequestMapping(value = "addEqAuctionGoods.json", name = "添加报价单商品")
    public HtmlJsonReBean addEqAuctionGoods(HttpServletRequest request,
            String eqAuctionEnrollStr)
    {
        final String FUNC_CODE = "addEqAuctionGoods ----> ";
        logger.error(FUNC_CODE + "eqAuctionEnrollStr", eqAuctionEnrollStr);

        if (StringUtils.isBlank(eqAuctionEnrollStr)) {
            return new HtmlJsonReBean("error",
                    "param eqAuctionEnrollStr is required but is empty");
        }

        // Parsed the same way as in create and update, but the parsed object is not logged here.
        EqAuctionEnrollReDomain eqAuctionEnroll = (EqAuctionEnrollReDomain)
                JsonUtil.buildNormalBinder()
                        .getJsonToObject(eqAuctionEnrollStr, EqAuctionEnrollReDomain.class);
        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error", "json serialization error");
        }

        // The sheet code ties the new goods to an existing sheet, whose current goods are kept.
        if (eqAuctionEnroll.getAuctionEnrollCode() == null) {
            return new HtmlJsonReBean("error", "param eqAuctionEnrollStr" +
                    ".auctionEnrollCode is required but is null");
        }
        eqAuctionEnroll.setTenantCode(getTenantCode(request));

        HtmlJsonReBean htmlJsonReBean = setEqAuctionEnrollGoodsListBySkuCode(request, eqAuctionEnroll);
        if (!htmlJsonReBean.isSuccess()) {
            return htmlJsonReBean;
        }

        // The save call's return value is not used; the response is the filled goods list from the
        // request.
        eqAuctionGoodsServiceRepository.saveAuctionGoods(eqAuctionEnroll);
        return new HtmlJsonReBean(eqAuctionEnroll.getEqAuctionGoodsDomainList());
    }

    /**
     * 删除报价单商品信息
     *
     * @param auctionGoodsCodes 报价单商品编号 列表
     * @return {@link HtmlJsonReBean}
     */
    @RequestMapping(value = "deleteEqAuctionGoods.json", name = "删除报价单商品")
    public HtmlJsonReBean deleteEqAuctionGoods(HttpServletRequest request,
            @RequestParam(required = false) List<String> auctionGoodsCodes)
    {
        logger.error("deleteEqAuctionGoods ----> auctionGoodsCodes", auctionGoodsCodes);
        // The parameter is declared optional so a missing list reaches this check and returns a
        // readable error; an empty list passes on to the service.
        if (auctionGoodsCodes == null) {
            return new HtmlJsonReBean("error",
                    "param auctionGoodsCodes is required but null");
        }
        // Deletion is scoped to the caller's tenant, and the service result is wrapped as the
        // response data.
        return new HtmlJsonReBean(eqAuctionGoodsServiceRepository.deleteAuctionGoods(
                getTenantCode(request), auctionGoodsCodes));
    }

    /**
     * 更新报价单商品信息 (auctionGoodsCode, goodsNum, pricesetPrefprice)
     *
     * @return {@link HtmlJsonReBean}
     */
    @RequestMapping(value = "updateEqAuctionGoods.json", name = "更新报价单商品")
    public HtmlJsonReBean updateEqAuctionGoods(HttpServletRequest request)
    {
        // Parameters are read straight from the request; quantity and price go to the service as
        // raw strings, which may be null when absent.
        String auctionGoodsCode = request.getParameter("auctionGoodsCode");
        logger.error("updateEqAuctionGoods ----> auctionGoodsCode", auctionGoodsCode);

        if (StringUtils.isBlank(auctionGoodsCode)) {
            return new HtmlJsonReBean("error",
                    "auctionGoodsCode is required but is empty");
        }
        return eqAuctionGoodsServiceRepository.updateAuctionGoods(getTenantCode(request),
                auctionGoodsCode, request.getParameter("goodsNum"),
                request.getParameter("pricesetPrefprice"));
    }

    /**
     * 查询商品
     *
     * @param request request
     */
    @RequestMapping(value = "querySkuPage.json", name = "查询商品")
    public SupQueryResult<RsSkuReDomain> querySkuPage(HttpServletRequest request)
    {
        final String FUNC_CODE = "querySkuPage ----> ";
        // Tenant and channel are put after the request map is built, overriding request values
        // under the same keys, before paging skus.
        Map<String, Object> map = assemMapParam(request);
        logger.error(FUNC_CODE + "start", map);
        map.put("tenantCode", getTenantCode(request));
        map.put("channelCode", getChannelCode(request));
        return rsSkuService.querySkuPage(map);
    }

    /**
     * 查询采购商
     *
     * @param request request
     */
    @RequestMapping(value = "queryBuyers.json", name = "查询采购商")
    public SupQueryResult<UmUserReDomainBean> queryBuyers(HttpServletRequest request)
    {
        final String FUNC_CODE = "queryBuyers ----> ";
        // Buyers are paged from the user service with the same tenant and channel stamping as the
        // sku page.
        Map<String, Object> map = assemMapParam(request);
        logger.error(FUNC_CODE + "start", map);
        map.put("tenantCode", getTenantCode(request));
        map.put("channelCode", getChannelCode(request));
        return userService.queryUserPage(map);
    }
}
