/*
 * Holds the integer scene ID of a QR code and serialises it as "scene_id".
 */
package com.oblafen.framework.weixin.message.json.send;

import com.google.gson.annotations.SerializedName;

/**
 * 带参数的二维码会有一个整数sceneId,通过这个ID可以获取带参数的二维码
 */
public class Scene {
    //@SerializedName注解用以将Java中驼峰的引用名称转换为正确的JSON应有的值,比如,sceneId在JSON中对应的是scene_id与之对应
    //如果像非驼峰方式的定义变量名，则没有该注解也可以被正确解析
    @SerializedName("scene_id")
    private long sceneId;

    public Scene() {
    }

    /**
     * A primitive long is used, so an unset scene ID serialises as 0.
     */
    public Scene(long scene_id) {
        this.sceneId = scene_id;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long scene_id) {
        this.sceneId = scene_id;
    }
}
