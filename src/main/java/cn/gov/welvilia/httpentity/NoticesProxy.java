/*
 * Response whose data is a single NoticeListBean object, parsed through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.NoticeListBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NoticesProxy extends HttpResp<NoticeListBean> {
}
