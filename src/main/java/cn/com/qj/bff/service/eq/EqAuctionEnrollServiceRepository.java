/*
 * Creates, pages, reads and updates quotations in eq_auction_enroll and keeps their goods lines in
 * step through EqAuctionGoodsServiceRepository. Creation and the buyer-and-goods update are
 * transactional, so the header and its lines are written or rolled back together. A read reuses
 * one filter map, first for the header and then for its lines.
 */
package cn.com.qj.bff.service.eq;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.qj.bff.bo.HtmlJsonReBeanDebug;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollReDomain;
import cn.com.qj.bff.service.BaseJdbcService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报价单
 */
@Service
public class EqAuctionEnrollServiceRepository extends BaseJdbcService
{
    @Autowired
    private EqAuctionGoodsServiceRepository eqAuctionGoodsServiceRepository;

    @Transactional
    public HtmlJsonReBeanDebug createAuctionEnroll(EqAuctionEnrollReDomain eqAuctionEnroll)
    {
        // A code sent by the caller is kept, and only a null one gets a new code; state and
        // creation time below are reset whatever was sent.
        if (eqAuctionEnroll.getAuctionEnrollCode() == null) {
            eqAuctionEnroll.setAuctionEnrollCode(newCode());
        }
        eqAuctionEnroll.setDataState(0);
        eqAuctionEnroll.setGmtCreate(new Date());
        // The header goes in first because saveAuctionGoods copies its code into each line.
        insert("eq_auction_enroll", eqAuctionEnroll);
        eqAuctionGoodsServiceRepository.saveAuctionGoods(eqAuctionEnroll);
        // This is the same object that was passed in, so its lines now carry the codes
        // saveAuctionGoods gave them.
        return new HtmlJsonReBeanDebug(eqAuctionEnroll);
    }

    /** order 时新建的在前 */
    public SupQueryResult<EqAuctionEnrollReDomain> queryAuctionEnrollPage(Map<String, Object> map)
    {
        return queryPage("eq_auction_enroll", EqAuctionEnrollReDomain.class, map,
                map.get("order") != null ? "gmt_create desc" : "gmt_create");
    }

    /** 仅当状态仍为 oldDataState 时更新 */
    public HtmlJsonReBean updateAuctionEnrollStateByCode(String tenantCode, String auctionEnrollCode,
            Integer dataState, Integer oldDataState, Map<String, Object> map)
    {
        // Compare-and-set: a quotation in state 0 moves 0→1, but a later 0→2 matches no row and
        // returns the error bean.
        int count = jdbcTemplate.update("update eq_auction_enroll set data_state = ? where tenant_code = ?"
                + " and auction_enroll_code = ? and data_state = ?",
                dataState, tenantCode, auctionEnrollCode, oldDataState);
        return count == 0 ? new HtmlJsonReBean("auctionEnroll(" + auctionEnrollCode
                + ") of dataState " + oldDataState + " is not exists") : new HtmlJsonReBean();
    }

    /** 报价单及其商品, 无则 null */
    public EqAuctionEnrollReDomain getAuctionEnrollByCode(String tenantCode, String auctionEnrollCode)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        map.put("auctionEnrollCode", auctionEnrollCode);
        List<EqAuctionEnrollReDomain> list = queryAuctionEnrollPage(map).getList();
        if (list.isEmpty()) {
            return null;
        }
        // The same map now filters lines by tenant and quotation code. Rows Integer.MAX_VALUE with
        // the default page 1 returns every line at offset 0, ordered by their random codes.
        map.put("rows", Integer.MAX_VALUE);
        list.get(0).setEqAuctionGoodsDomainList(
                eqAuctionGoodsServiceRepository.queryAuctionGoodsPage(map).getList());
        return list.get(0);
    }

    /** 更新采购商; 给出商品列表时替换原有商品 */
    @Transactional
    public HtmlJsonReBean updateAuctionEnrollAndGoods(EqAuctionEnrollReDomain eqAuctionEnroll)
    {
        String tenantCode = eqAuctionEnroll.getTenantCode();
        String code = eqAuctionEnroll.getAuctionEnrollCode();
        // coalesce keeps a column whose value is null, so sending only memberBname "B5" leaves
        // memberBcode unchanged. A null tenant or an unknown code returns before any goods are
        // touched.
        if (jdbcTemplate.update("update eq_auction_enroll set member_bcode = coalesce(?, member_bcode),"
                + " member_bname = coalesce(?, member_bname) where tenant_code = ? and auction_enroll_code = ?",
                eqAuctionEnroll.getMemberBcode(), eqAuctionEnroll.getMemberBname(), tenantCode, code) == 0) {
            return new HtmlJsonReBean("auctionEnroll(" + code + ") is not exists");
        }
        // A null list leaves the lines alone and an empty list deletes them all; otherwise the old
        // lines are deleted and the given ones inserted with new codes.
        if (eqAuctionEnroll.getEqAuctionGoodsDomainList() != null) {
            eqAuctionGoodsServiceRepository.deleteAuctionGoodsByEnrollCode(tenantCode, code);
            eqAuctionGoodsServiceRepository.saveAuctionGoods(eqAuctionEnroll);
        }
        return new HtmlJsonReBean();
    }
}
