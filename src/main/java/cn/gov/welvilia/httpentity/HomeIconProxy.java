/*
 * Response holding one IconBean rather than a list, parsed by JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.IconBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeIconProxy extends HttpResp<IconBean> {
}
