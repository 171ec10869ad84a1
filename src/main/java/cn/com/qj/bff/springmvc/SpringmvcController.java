/*
 * Base for the controllers: supplies tenant and channel codes from configuration and flattens
 * request parameters into the filter maps that the services take.
 */
package cn.com.qj.bff.springmvc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 控制器基类: 租户、渠道与请求参数
 */
public abstract class SpringmvcController
{
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Value("${tenantCode}")
    private String tenantCode;

    @Value("${channelCode}")
    private String channelCode;

    protected abstract String getContext();

    /**
     * Returns the configured value without reading the request; subclasses may override it.
     */
    protected String getTenantCode(HttpServletRequest request)
    {
        return tenantCode;
    }

    protected String getChannelCode(HttpServletRequest request)
    {
        return channelCode;
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request)
    {
        Map<String, Object> map = new HashMap<>();
        // Only the first value of a repeated parameter is kept, so a=1&a=2 gives a="1".
        request.getParameterMap().forEach((key, values) -> map.put(key, values[0]));
        return map;
    }
}
