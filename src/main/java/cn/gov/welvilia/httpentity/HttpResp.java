package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.utils.ParameterizedTypeUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Use a subclass with a concrete T; otherwise Gson reads data as maps.
 */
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
        Class<?> targetClass = HttpResp.class;
        Type parameterizedType = ParameterizedTypeUtil.getParameterizedType(this.getClass(), targetClass, 0);
        Gson gson = new Gson();
        HttpResp<T> httpResp = null;
        // Returns a new object and leaves this instance unchanged; null or empty json gives null.
        httpResp = gson.fromJson(json, this.getClass());
        return httpResp;
    }

    /**
     * 返回json信息
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        Type parameterizedType = ParameterizedTypeUtil.getParameterizedType(this.getClass(), HttpResp.class, 0);
        // Only data is serialized; base fields are left out, and null data yields "null".
        return gson.toJson(data);

    }


}
