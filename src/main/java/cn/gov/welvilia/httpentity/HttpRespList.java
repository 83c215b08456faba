/*
 * List form of HttpResp: data is a List of T, and each subclass fixes T so Gson can type the
 * elements.
 */
package cn.gov.welvilia.httpentity;

import com.google.gson.Gson;

import java.util.List;

public abstract class HttpRespList<T> extends BaseRespEntitiy {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /***
     * 转换成对应的对象
     */
    @SuppressWarnings("unchecked")
    public HttpRespList<T> fromJson(String json) {
        Gson gson = new Gson();
        // Builds a new instance of the runtime subclass from json; this object is not filled.
        return gson.fromJson(json, this.getClass());
    }

    /**
     * 返回json信息
     */
    @Override
    public String toString() {
        // Returned unchanged if Gson throws while serializing data.
        String result = "not implements";
        Gson gson = new Gson();
        try {
            result = gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
