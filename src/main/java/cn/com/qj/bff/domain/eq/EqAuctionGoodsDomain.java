/*
 * One goods line of a quotation in eq_auction_goods. Its auctionEnrollCode and tenantCode link it
 * to its header and are overwritten when it is saved.
 */
package cn.com.qj.bff.domain.eq;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 报价单商品
 */
@Getter
@Setter
public class EqAuctionGoodsDomain
{
    private String auctionGoodsCode;

    private String auctionEnrollCode;

    private String skuCode;

    private String goodsName;

    private String goodsSpec1;

    private BigDecimal goodsNum;

    private BigDecimal pricesetNprice;

    private BigDecimal pricesetPrefprice;

    private String tenantCode;
}
