/*
 * Models a menu button read from JSON. The type nests, so a top-level entry can hold child buttons
 * under sub_button.
 */
package com.oblafen.framework.weixin.message.json.receive;

import java.util.List;

/**
 * 菜单按钮，JSON格式见Menu
 */
public class Button {

    /**
     * 按钮类型，click或view
     */
    private String type;

    /**
     * 按钮名称
     */
    private String name;

    /**
     * click按钮的KEY值
     */
    private String key;

    /**
     * view按钮的网页链接
     */
    private String url;

    /**
     * 一级菜单
     */
    private List<Button> button;

    /**
     * 二级菜单
     */
    private List<Button> sub_button;

    public String getName() {
        return name;
    }

    public List<Button> getButton() {
        return button;
    }

    /**
     * Returns null, not an empty list, when the entry has no sub_button key.
     */
    public List<Button> getSubButton() {
        return sub_button;
    }
}
