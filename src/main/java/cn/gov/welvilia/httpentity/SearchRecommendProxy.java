package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.AreaBean;

import org.xutils.http.annotation.HttpResponse;

/**
 * 地点搜索Proxy
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SearchRecommendProxy extends HttpRespList<AreaBean> {
}
