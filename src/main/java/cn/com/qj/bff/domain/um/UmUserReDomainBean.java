/*
 * Buyer row read from um_user; its properties are the filters accepted.
 */
package cn.com.qj.bff.domain.um;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户 (采购商)
 */
@Getter
@Setter
public class UmUserReDomainBean
{
    private String userCode;

    private String userName;

    private String tenantCode;

    private String channelCode;
}
