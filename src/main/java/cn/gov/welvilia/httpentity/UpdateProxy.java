/*
 * Response whose data is an UpdateBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.UpdateBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UpdateProxy extends HttpResp<UpdateBean> {
}
