/*
 * Groups the EventBus event types for game discovery: an app change event that keeps only the
 * package name, and an empty signal to refresh the home page.
 */
package com.gallelia.ddy.ui.game.event;

/**
 * 游戏发现相关的EventBus事件
 */
public class GameDispatchEvent {

    /**
     * 应用安装、卸载、下载文件删除等变化
     */
    public static class AppChangedEvent {
        private final String packageName;

        public AppChangedEvent(String eventKey, String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * 刷新游戏发现首页
     */
    public static class UpdateGameDiscoveryHomePage {
    }
}
