package com.gallelia.ddy.ui.manage.fragment;

/**
 * 上传页的导出页签：列出从云机导出到本机的文件和安装包，可打开、安装或删除
 */
public class UpLoadExportFragment extends ExportPullDoneFragment {
}
