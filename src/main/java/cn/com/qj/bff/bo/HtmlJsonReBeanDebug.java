/*
 * A success result that carries a payload plus a settable debugMsg; its only constructor marks it
 * successful.
 */
package cn.com.qj.bff.bo;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;

import lombok.Getter;
import lombok.Setter;

/**
 * 带调试信息的返回结果
 */
@Getter
@Setter
public class HtmlJsonReBeanDebug extends HtmlJsonReBean
{
    private String debugMsg;

    public HtmlJsonReBeanDebug(Object dataObj)
    {
        super(dataObj);
    }
}
