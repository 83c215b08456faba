/*
 * xUtils response parser that first caches the response headers and the request in checkResponse.
 * In parse, it turns the body into an object with Gson and attaches those cached values plus the
 * raw text. The two calls share state through fields, so checkResponse must run before parse for
 * the header data to belong to the same response.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.utils.LogUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    private String encode = null;
    private String sign;
    private String timestamp;
    private UriRequest mReq;
    private Map<String, List<String>> mHeader;

    /**
     * 验证
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        mReq = request;
        mHeader = request.getResponseHeaders();
        // Any failure while reading headers, including a null header map, is caught and printed so
        // the request still goes on to parse.
        try {
            if (mHeader.containsKey("encode")) {
                encode = mHeader.get("encode").get(0);
            }
            if (mHeader.containsKey("sign")) {
                sign = mHeader.get("sign").get(0);
            }
            if (mHeader.containsKey("timestamp")) {
                timestamp = mHeader.get("timestamp").get(0);
            }
            LogUtils.d("encode = " + encode);
            LogUtils.d("sign = " + sign);
            LogUtils.d("timestamp = " + timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 序列化到Entity的地方
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        LogUtils.d("jsonStr = " + result);
        Object respEntity = null;
        // A List target keeps its element type only in resultType, so that is passed to Gson
        // instead of the raw class.
        if (resultClass == List.class) {//如果返回的是个列表
            Gson gson = new Gson();
            LogUtils.d("resultClass == List.class ");
            respEntity = gson.fromJson(result, resultType);
            // Only BaseRespEntitiy results receive the header, the request and the raw body; other
            // types are returned as Gson produced them.
            if (respEntity instanceof BaseRespEntitiy) {
                BaseRespEntitiy resEntity = ((BaseRespEntitiy) respEntity);
                resEntity.setHeader(mHeader);
                resEntity.setmReq(mReq);
                resEntity.setRespStr(result);
            }

        } else {//返回是个实体类
            Gson gson = new Gson();
            // resultClass, 表示了返回类型, 是一个entity类
            LogUtils.d("resultClass != List.class ");
            respEntity = gson.fromJson(result, resultClass);
            if (respEntity instanceof BaseRespEntitiy) {
                BaseRespEntitiy resEntity = ((BaseRespEntitiy) respEntity);
                resEntity.setHeader(mHeader);
                resEntity.setmReq(mReq);
                resEntity.setRespStr(result);
            }
        }
        return respEntity;
    }
}
