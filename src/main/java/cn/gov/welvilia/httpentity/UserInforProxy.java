/*
 * Response whose data is a UserBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.UserBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserInforProxy extends HttpResp<UserBean> {
}
