/*
 * Request body for a batch install: app name, package and icon address, plus every target order
 * joined into one string.
 */
package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 批量安装请求参数
 */
public class BatchInstallRequestInfo extends BaseRequestValueInfo {

    public String AppName;//应用名称
    public String AppPackage;//应用包名
    public String AppIco;//应用图标地址
    public String OrderIDs;//安装的云机，逗号分隔，例如 11,12
}
