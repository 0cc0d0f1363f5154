/*
 * Response holder carrying only the numeric group ID of a user group.
 */
package com.oblafen.framework.weixin.message.json.receive;

public class UserGroup extends WeChatResponseMessage {
    /**
     * 分组ID，由微信分配
     */
    private long groupid;

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }
}
