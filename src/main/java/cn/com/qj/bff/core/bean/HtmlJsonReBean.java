/*
 * Response envelope: either success with optional data, or failure with an error code and message.
 * It has no setters, so the constructor fixes its state.
 */
package cn.com.qj.bff.core.bean;

import lombok.Getter;

/**
 * 接口返回结果
 */
@Getter
public class HtmlJsonReBean
{
    private boolean success = true;

    private String errorCode;

    private String msg;

    private Object dataObj;

    public HtmlJsonReBean()
    {
    }

    public HtmlJsonReBean(Object dataObj)
    {
        this.dataObj = dataObj;
    }

    public HtmlJsonReBean(String errorCode, String msg)
    {
        this.success = false;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    /**
     * Passing a String where a payload is meant picks this overload rather than the Object one,
     * and gives a failure with code "error".
     */
    public HtmlJsonReBean(String msg)
    {
        this("error", msg);
    }
}
