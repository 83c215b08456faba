/*
 * Response whose data is a NoticeDetailBean, parsed through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.NoticeDetailBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NoticeDetailProxy extends HttpResp<NoticeDetailBean> {
}
