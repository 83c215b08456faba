package cn.gov.welvilia.httpentity;

import java.util.List;
import java.util.Map;

import org.xutils.http.request.UriRequest;

/**
 * Common envelope of every response: {"success", "errorCode", "message", "msg", "data"}. Gson fills
 * the four envelope fields; data lives in the subclasses. The transient fields are not JSON: the
 * parser attaches them after Gson has built the object.
 */
public abstract class BaseRespEntitiy {
    /**
     * true sends the response to onOk, false to onFailed.
     */
    private boolean success;
    /**
     * Kept as text: "2001" means the login has expired.
     */
    private String errorCode;
    /**
     * User-facing text, shown in toasts. May be null.
     */
    private String message;
    /**
     * Second message field, only logged.
     */
    private String msg;

    /**
     * The request, kept so response headers such as x-auth-token can be read.
     */
    private transient UriRequest mReq;
    private transient Map<String, List<String>> header;
    /**
     * Raw response body, for callers that re-read data themselves.
     */
    private transient String respStr;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public UriRequest getmReq() {
        return mReq;
    }

    public void setmReq(UriRequest mReq) {
        this.mReq = mReq;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public String getRespStr() {
        return respStr;
    }

    public void setRespStr(String respStr) {
        this.respStr = respStr;
    }

    /**
     * The envelope fields as text, for logs. Plain concatenation, so it cannot throw.
     */
    public String baseToString() {
        return "success=" + success + ", errorCode=" + errorCode + ", message=" + message + ", msg=" + msg;
    }
}
