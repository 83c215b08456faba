/*
 * Single-object response whose data is a SearchBean, parsed by JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.SearchBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DotDetailProxy extends HttpResp<SearchBean> {
}
