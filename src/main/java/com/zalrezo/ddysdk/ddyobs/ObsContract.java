/*
 * Callback shapes for storage results: upload callbacks carry the file MD5 and can end cancelled;
 * plain callbacks succeed or fail with a code.
 */
package com.zalrezo.ddysdk.ddyobs;

import com.zalrezo.ddy.base.bean.NoProGuard;

public interface ObsContract extends NoProGuard {
    interface UploadCallback<T> extends NoProGuard {

        void onSuccess(String fileMd5, T data);

        void onFail(String fileMd5, int code, String msg);

        void onCancel(String fileMd5);

    }

    interface Callback<T> extends NoProGuard {

        void onSuccess(T data);

        void onFail(int code, String msg);

    }
}
