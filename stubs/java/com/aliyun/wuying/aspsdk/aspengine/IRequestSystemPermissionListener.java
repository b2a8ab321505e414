// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

public interface IRequestSystemPermissionListener {

    /** Returns true when the permission is already granted. */
    boolean onRequestSystemPermission(SystemPermission permission);
}
