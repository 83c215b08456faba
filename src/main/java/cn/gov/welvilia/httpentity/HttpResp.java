/*
 * Base for single-object responses; each subclass fixes T, and Gson needs that to type the data
 * field.
 */
package cn.gov.welvilia.httpentity;

import com.google.gson.Gson;

public abstract class HttpResp<T> extends BaseRespEntitiy {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /***
     * 转换成对应的对象
     */
    @SuppressWarnings("unchecked")
    public HttpResp<T> fromJson(String json) {
        Gson gson = new Gson();
        // Parses into a new instance of the runtime subclass and leaves this object unchanged.
        return gson.fromJson(json, this.getClass());
    }

    /**
     * 返回json信息
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(data);

    }


}
