/*
 * List response whose data holds IconBean items, decoded through JsonResponseParser.
 */
package cn.gov.welvilia.httpentity;

import cn.gov.welvilia.bean.IconBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeEnterProxy extends HttpRespList<IconBean>{}
