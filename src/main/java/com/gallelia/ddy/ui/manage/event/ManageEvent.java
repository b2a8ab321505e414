/*
 * Holds the small payload classes that the manage screens pass between one another. Each class
 * wraps one SDK bean, one upload record, a list of them, or a request code, and exposes it through
 * getters or public fields. Which constructor is used decides which field is filled, and the
 * others keep their Java defaults. The only derived value is the package-name list built by
 * FastScanInstallApkInfo.
 */
package com.gallelia.ddy.ui.manage.event;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;

import java.util.ArrayList;
import java.util.List;

public class ManageEvent {
    /**
     * Each constructor sets only some fields, so the rest keep their defaults: mwySdkBean is null,
     * from is 0 (equal to OTHER) and tabIndex is 0.
     */
    public static class StartUploadApkActivity {

        /**
         * These are the values for from. Because OTHER is 0, every constructor except the int one
         * reports OTHER.
         */
        public static int EXTEND = 1, OTHER = 0;
        private MWYSdkBean mwySdkBean;
        private int from, tabIndex = 0;

        public StartUploadApkActivity() {
        }

        public StartUploadApkActivity(int f) {
            from = f;
        }

        public StartUploadApkActivity(MWYSdkBean mwySdkBean) {
            this.mwySdkBean = mwySdkBean;
        }

        public StartUploadApkActivity(MWYSdkBean mwySdkBean, int tabIndex) {
            this.mwySdkBean = mwySdkBean;
            this.tabIndex = tabIndex;
        }

        public MWYSdkBean getSdkBean() {
            return mwySdkBean;
        }

        public int getFrom() {
            return from;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }

    /**
     * 申请管理权限 一系列请求
     */
    public static class AskManagerRequest {
        /**
         * Public fields with no getters; both are fixed by the constructor and readable directly.
         */
        public MWYSdkBean mwySdkBean;
        public int requestCode;

        public AskManagerRequest(MWYSdkBean mwySdkBean,int requestCode) {
            this.mwySdkBean = mwySdkBean;
            this.requestCode = requestCode;
        }
    }

    /**
     * 上传返回结果
     */
    public static class UploadObsFileResult {

        /**
         * Exactly one of data and datas is set, depending on the constructor; the getter for the
         * other one returns null.
         */
        private UploadApkInfo data;
        private List<UploadApkInfo> datas;

        public UploadObsFileResult(UploadApkInfo data) {
            this.data = data;
        }

        public UploadObsFileResult(List<UploadApkInfo> datas) {
            this.datas = datas;
        }

        public UploadApkInfo getData() {
            return data;
        }

        public List<UploadApkInfo> getDatas() {
            return datas;
        }
    }

    public static class AddInstallApkInfo {

        /**
         * The wrapped record can be swapped through setData after construction, so a receiver may
         * see a different value than the sender passed in.
         */
        private UploadApkInfo data;

        public AddInstallApkInfo(UploadApkInfo data) {
            this.data = data;
        }

        public UploadApkInfo getData() {
            return data;
        }

        public void setData(UploadApkInfo data) {
            this.data = data;
        }
    }

    public static class AddUnInstallApkInfo {

        /**
         * This is a mutable holder shaped like AddInstallApkInfo; the class type is what tells
         * receivers which of the two cases it is.
         */
        private UploadApkInfo data;

        public AddUnInstallApkInfo(UploadApkInfo data) {
            this.data = data;
        }

        public UploadApkInfo getData() {
            return data;
        }

        public void setData(UploadApkInfo data) {
            this.data = data;
        }
    }


    /**
     * Carries no fields; receiving an instance of this type is the whole signal.
     */
    public static class BatchInstallCommitSuccess {
    }

    public static class FastScanInstallApkInfo {

        private List<AppUtils.AppInfo> data;

        public FastScanInstallApkInfo(List<AppUtils.AppInfo> data) {
            this.data = data;
        }

        public List<AppUtils.AppInfo> getData() {
            return data;
        }

        /**
         * Builds a new list on each call, in the same order as data, with duplicates kept. Empty
         * data gives an empty list, and null data throws NullPointerException in the for-each.
         */
        public List<String> getPackageData() {
            List<String> packages = new ArrayList<>();
            for(AppUtils.AppInfo info : data){
                packages.add(info.getPackageName());
            }
            return packages;
        }

        public void setData(List<AppUtils.AppInfo> data) {
            this.data = data;
        }
    }

}
