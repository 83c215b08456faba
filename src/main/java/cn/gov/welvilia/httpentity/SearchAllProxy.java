/*
 * Response whose data is a SearchAllBean holding both result lists, via JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.SearchAllBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchAllProxy extends HttpResp<SearchAllBean> {
}
