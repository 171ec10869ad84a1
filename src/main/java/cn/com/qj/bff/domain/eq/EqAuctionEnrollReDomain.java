/*
 * Quotation header as bound from request JSON and mapped to eq_auction_enroll. The goods list has
 * no column, so it is filled and saved separately.
 */
package cn.com.qj.bff.domain.eq;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 报价单
 */
@Getter
@Setter
public class EqAuctionEnrollReDomain
{
    private String auctionEnrollCode;

    private String memberBcode;

    private String memberBname;

    private Integer dataState;

    private Date gmtCreate;

    private String tenantCode;

    private String channelCode;

    private List<EqAuctionGoodsDomain> eqAuctionGoodsDomainList;
}
