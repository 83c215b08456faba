/*
 * Response carrying a list of TalentBean in data, built by JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.TalentBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CertListProxy extends HttpRespList<TalentBean> {
}
