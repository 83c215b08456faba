/*
 * Response whose data is one ProxyListBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.ProxyListBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ProxiesProxy extends HttpResp<ProxyListBean> {
}
