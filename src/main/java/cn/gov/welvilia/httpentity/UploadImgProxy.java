/*
 * Response whose data is an UploadImgBean, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.UploadImgBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UploadImgProxy extends HttpResp<UploadImgBean> {
}
