/*
 * Holds one page of the follower list: total counts all followers, data holds this page's openIds
 * in its openid array, and next_openid marks where the page stopped.
 */
package com.oblafen.framework.weixin.message.json.receive;

import java.util.List;

/**
 * 关注者列表
 */
public class UserList extends WeChatResponseMessage {

    /**
     * 关注者总数
     */
    private int total;

    /**
     * 本次拉取的openId个数
     */
    private int count;

    /**
     * 本次拉取的openId列表
     */
    private Data data;

    /**
     * 拉取列表的最后一个openId
     */
    private String next_openid;

    public int getTotal() {
        return total;
    }

    public Data getData() {
        return data;
    }

    /**
     * Passing this back as NextOpenID continues the listing after it. Listing after oFollowerAlice
     * gives only oFollowerBob, who is also the next_openid.
     */
    public String getNextOpenid() {
        return next_openid;
    }

    /**
     * openId列表
     */
    public static class Data {

        /**
         * 关注者的openId
         */
        private List<String> openid;

        public List<String> getOpenid() {
            return openid;
        }
    }
}
