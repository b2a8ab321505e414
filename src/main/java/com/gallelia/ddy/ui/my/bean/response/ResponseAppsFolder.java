/*
 * One app inside a folder, holding only its force-import flag.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 文件夹内的应用
 */
public class ResponseAppsFolder {
    public boolean isForce;// 是否强制导入
}
