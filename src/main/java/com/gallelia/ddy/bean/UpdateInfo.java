package com.gallelia.ddy.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 版本更新信息
 */
public class UpdateInfo implements NoProGuard {
    public String Version;//版本名称
    public int VersionInner;//版本号（versionCode）
    public int UpdateType;//更新类型，2 强制更新
    public String UpdateContent;//更新内容
    public String Url;//安装包下载地址
}
