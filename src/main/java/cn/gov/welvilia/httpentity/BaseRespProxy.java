/*
 * Response with no data field, parsed by JsonResponseParser; toString defers entirely to the base
 * class's baseToString.
 */
package cn.gov.welvilia.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BaseRespProxy extends BaseRespEntitiy {

    /**
     * 默认情况下,直接返回 BaseProxy的信息
     */
    @Override
    public String toString() {
        return super.baseToString();
    }

}
