/*
 * Holds the code and msg fields. Gson fills them from a response's JSON, and BaseHttpUtils sets
 * them by hand for failures.
 */
package com.normevik.httplib;

/**
 * 服务器返回的公共外壳 {code, msg}; 各接口的 bean 继承它并加上自己的 data。
 * code 200 为成功, 其它值见 modulebase 的 ServerConfig / HttpCodeIm。
 */
public class BaseHttpBean {
    /**
     * Stays 0 when the JSON has no code field. BaseHttpUtils relies on that to reject an error
     * body that did not parse into this shape.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseHttpBean{code=" + code + ", msg='" + msg + "'}";
    }
}
