/*
 * Single-object response whose data is a SearchResultBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.SearchResultBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DotSearchResultProxy extends HttpResp<SearchResultBean> {
}
