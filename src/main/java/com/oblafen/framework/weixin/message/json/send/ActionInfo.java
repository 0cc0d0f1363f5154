/*
 * Wrapper that nests a Scene under the "scene" key. Its constructors take either a ready Scene or
 * a bare scene ID.
 */
package com.oblafen.framework.weixin.message.json.send;

/**
 * 二维码详细信息
 */
public class ActionInfo {
    private Scene scene;

    public ActionInfo() {
    }

    public ActionInfo(Scene scene) {
        this.scene = scene;
    }

    /**
     * The Long is unboxed into Scene(long), so passing null throws NullPointerException.
     */
    public ActionInfo(Long sceneId) {
        this.scene = new Scene(sceneId);
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }
}
