/*
 * List response whose data holds BannerBean items, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.BannerBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeBannerProxy extends HttpRespList<BannerBean> {
}
