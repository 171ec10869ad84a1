/*
 * Sku row read from rs_sku; its simple properties are also the filters that queryPage accepts for
 * skus.
 */
package cn.com.qj.bff.domain.rs;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品 (sku)
 */
@Getter
@Setter
public class RsSkuReDomain
{
    private String skuCode;

    private String skuName;

    private String goodsName;

    private BigDecimal goodsNum;

    private BigDecimal pricesetNprice;

    private BigDecimal pricesetPrefprice;

    private String tenantCode;

    private String channelCode;
}
