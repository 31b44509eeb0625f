package io.dcloud.h592cfd6d.hmm.bean;

/**
 * The common reply envelope {"code":1,"msg":"…","data":…,"lang":"en"|"zh_cn"}. code 1 means
 * success. The type of data is chosen by the caller through a Gson TypeToken.
 */
public class BaseBean<T> {

    private int code;
    /**
     * Kept so that a parsed reply written back with Gson still carries the server message.
     */
    private String msg;
    private T data;
    /**
     * Only the token check (API_TOKEN) sends this: "zh_cn" or "en".
     */
    private String lang;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getLang() {
        return lang;
    }
}
