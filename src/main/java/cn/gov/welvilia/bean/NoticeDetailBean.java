/*
 * Serializable holder pairing one NoticeBean with an int unread count; the count reads 0 until
 * set, and messageInfo stays null until set.
 */
package cn.gov.welvilia.bean;

import java.io.Serializable;

public class NoticeDetailBean implements Serializable{
    private NoticeBean messageInfo;
    private int unreadNumber;

    public NoticeBean getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(NoticeBean messageInfo) {
        this.messageInfo = messageInfo;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
}
