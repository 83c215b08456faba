/*
 * Response whose data is one ProxyBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.ProxyBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ProxyDetailProxy extends HttpResp<ProxyBean> {
}
