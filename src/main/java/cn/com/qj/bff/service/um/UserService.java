/*
 * Pages buyers from um_user, filtering on the UmUserReDomainBean properties found in the request
 * map and ordering by user code.
 */
package cn.com.qj.bff.service.um;

import java.util.Map;

import cn.com.qj.bff.domain.um.UmUserReDomainBean;
import cn.com.qj.bff.service.BaseJdbcService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Service;

/**
 * 用户 (采购商), 只读
 */
@Service
public class UserService extends BaseJdbcService
{
    public SupQueryResult<UmUserReDomainBean> queryUserPage(Map<String, Object> map)
    {
        return queryPage("um_user", UmUserReDomainBean.class, map, "user_code");
    }
}
