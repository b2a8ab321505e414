package com.gallelia.ddy.ui.my.bean.response;

import java.util.List;

/**
 * 云机桌面文件夹，整体转成 json 发给云机
 */
public class ResponseAppsFolders {
    public int folderId;// 文件夹ID
    public String folderName;// 文件夹名称
    public List<ResponseAppsFolder> list;// 文件夹内应用
}
