package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.AreaBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Areas of one service-point type. data is an object: {"areaList": [{"name": ...}, ...]}, whose
 * first entry is "全部".
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AreasProxy extends HttpResp<AreasProxy.Data> {

    public static class Data {
        private List<AreaBean> areaList;

        public List<AreaBean> getAreaList() {
            return areaList;
        }
    }
}
