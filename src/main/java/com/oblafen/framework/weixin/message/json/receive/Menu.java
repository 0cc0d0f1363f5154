/*
 * Response wrapper whose single field holds the top-level "menu" object shown in the sample above,
 * which contains a button array with optional nested sub_button lists.
 */
package com.oblafen.framework.weixin.message.json.receive;

/**
 * 
 * "{\"menu\":{
 * \"button\":[{\"type\":\"click\",\"name\":\"今日歌曲\",\"key\":\"V1001_TODAY_MUSIC\"},
 * {\"type\":\"click\",\"name\":\"歌手简介\",\"key\":\"V1001_TODAY_SINGER\"},
 * {\"name\":\"菜单\",\"sub_button\":[{\"type\":\"view\",\"name\":\"搜索\",\"url\":\"http://www.soso.com/\"},
 * {\"type\":\"view\",\"name\":\"视频\",\"url\":\"http://v.qq.com/\"},
 * {\"type\":\"click\",\"name\":\"赞一下我们\",\"key\":\"V1001_GOOD\"}]}]}}"
 */
public class Menu extends WeChatResponseMessage {
    /**
     * Named menu so that it lines up with the "menu" key of the sample payload.
     */
    private Button menu;

    public Button getMenu() {
        return menu;
    }

    public void setMenu(Button menu) {
        this.menu = menu;
    }
}
