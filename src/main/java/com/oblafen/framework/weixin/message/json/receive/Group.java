/*
 * One type covers the single group, the {"group":{...}} wrapper and the {"groups":[...]} list, so
 * the same class serves the create, rename and list calls. Requests set only the fields they need,
 * and Gson leaves the null ones out.
 */
package com.oblafen.framework.weixin.message.json.receive;

import java.util.List;

/**
 * 用户分组，也是分组接口的请求和返回报文：{"group":{"id":100,"name":"test"}}，{"groups":[...]}
 */
public class Group extends WeChatResponseMessage {

    /**
     * 分组ID，由微信分配
     */
    private Long id;

    /**
     * 分组名
     */
    private String name;

    /**
     * 分组内用户数
     */
    private Integer count;

    /**
     * 单个分组
     */
    private Group group;

    /**
     * 全部分组
     */
    private List<Group> groups;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Create sends a group holding only its name inside this wrapper. Rename sends the id together
     * with the new name.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
