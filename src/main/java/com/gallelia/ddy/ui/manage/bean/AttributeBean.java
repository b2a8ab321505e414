/*
 * Write-only holder for a package name and a remark name: it has setters but no getters, so its
 * values leave the object only through reflection, such as the JSON conversion named above.
 */
package com.gallelia.ddy.ui.manage.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 上传文件的附加属性，转成 JSON 随上传请求提交
 */
public class AttributeBean implements NoProGuard {

    private String package_name;//包名
    private String remark_name;//备注名

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }
}
