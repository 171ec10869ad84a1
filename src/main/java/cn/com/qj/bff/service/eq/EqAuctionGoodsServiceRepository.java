/*
 * Reads and writes goods lines in eq_auction_goods, each tied to its quotation by
 * auctionEnrollCode and tenant. It opens no transactions of its own; when called from the
 * transactional quotation methods, its inserts and deletes join their transaction.
 */
package cn.com.qj.bff.service.eq;

import java.util.List;
import java.util.Map;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollReDomain;
import cn.com.qj.bff.domain.eq.EqAuctionGoodsDomain;
import cn.com.qj.bff.service.BaseJdbcService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Service;

/**
 * 报价单商品
 */
@Service
public class EqAuctionGoodsServiceRepository extends BaseJdbcService
{
    public SupQueryResult<EqAuctionGoodsDomain> queryAuctionGoodsPage(Map<String, Object> map)
    {
        // Ordered by the random line code, so page order is stable but is not the order of
        // insertion.
        return queryPage("eq_auction_goods", EqAuctionGoodsDomain.class, map, "auction_goods_code");
    }

    /** 保存报价单的商品, 每行新编号 */
    public void saveAuctionGoods(EqAuctionEnrollReDomain eqAuctionEnroll)
    {
        if (eqAuctionEnroll.getEqAuctionGoodsDomainList() == null) {
            return;
        }
        for (EqAuctionGoodsDomain goods : eqAuctionEnroll.getEqAuctionGoodsDomainList()) {
            // Any code the caller sent is replaced, and the quotation code and tenant come from
            // the parent; the passed beans are changed in place.
            goods.setAuctionGoodsCode(newCode());
            goods.setAuctionEnrollCode(eqAuctionEnroll.getAuctionEnrollCode());
            goods.setTenantCode(eqAuctionEnroll.getTenantCode());
            insert("eq_auction_goods", goods);
        }
    }

    /** 返回删除行数 */
    public int deleteAuctionGoods(String tenantCode, List<String> auctionGoodsCodes)
    {
        int count = 0;
        // One delete per code; unknown or repeated codes add 0, so [a, none] with a present gives
        // 1.
        for (String auctionGoodsCode : auctionGoodsCodes) {
            count += jdbcTemplate.update("delete from eq_auction_goods where tenant_code = ?"
                    + " and auction_goods_code = ?", tenantCode, auctionGoodsCode);
        }
        return count;
    }

    public void deleteAuctionGoodsByEnrollCode(String tenantCode, String auctionEnrollCode)
    {
        jdbcTemplate.update("delete from eq_auction_goods where tenant_code = ?"
                + " and auction_enroll_code = ?", tenantCode, auctionEnrollCode);
    }

    /** 更新商品数量与价格, 未给出的不变 */
    public HtmlJsonReBean updateAuctionGoods(String tenantCode, String auctionGoodsCode,
            String goodsNum, String pricesetPrefprice)
    {
        // A null argument keeps the current value; if no row matches, for example a deleted line,
        // the error bean is returned.
        int count = jdbcTemplate.update("update eq_auction_goods set goods_num = coalesce(?, goods_num),"
                + " priceset_prefprice = coalesce(?, priceset_prefprice)"
                + " where tenant_code = ? and auction_goods_code = ?",
                goodsNum, pricesetPrefprice, tenantCode, auctionGoodsCode);
        return count == 0 ? new HtmlJsonReBean("auctionGoods(" + auctionGoodsCode + ") is not exists")
                : new HtmlJsonReBean();
    }
}
