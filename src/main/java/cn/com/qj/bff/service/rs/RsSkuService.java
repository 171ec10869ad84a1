/*
 * Reads skus from rs_sku through queryPage, ordered by sku code.
 */
package cn.com.qj.bff.service.rs;

import java.util.List;
import java.util.Map;

import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.service.BaseJdbcService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Service;

/**
 * 商品 (sku), 只读
 */
@Service
public class RsSkuService extends BaseJdbcService
{
    public SupQueryResult<RsSkuReDomain> querySkuPage(Map<String, Object> map)
    {
        return queryPage("rs_sku", RsSkuReDomain.class, map, "sku_code");
    }

    public RsSkuReDomain getSkuByCode(Map<String, Object> map)
    {
        // Returns the first row of the first page for whatever filters the map holds, or null if
        // none match; with no skuCode key, that is the lowest sku code.
        List<RsSkuReDomain> list = querySkuPage(map).getList();
        return list.isEmpty() ? null : list.get(0);
    }
}
