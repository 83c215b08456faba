/*
 * Response type whose data is a list of SortIconBean, parsed by JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.SortIconBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AllProdListProxy extends HttpRespList<SortIconBean> {
}
