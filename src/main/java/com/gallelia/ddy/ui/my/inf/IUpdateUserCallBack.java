package com.gallelia.ddy.ui.my.inf;

/**
 * 选择头像图片回调
 */
public interface IUpdateUserCallBack {
    /**
     * @param url 选中图片的本地路径
     */
    void updateUSer(String url);
}
