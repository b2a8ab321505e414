package com.gallelia.ddy.ui.my.contract;

/**
 * 应用举报页面接口规范
 */
public interface ReportAppContract {

    /**
     * presenter在上传线程中回调，实现方自行切回主线程
     */
    interface IView {
        /**
         * 开始上传，显示上传进度弹窗
         * @param objectKey 上传对象路径
         */
        void uploadDialog(String objectKey);

        /**
         * 上传或提交失败
         * @param errorMsg 失败提示
         */
        void uploadError(String errorMsg);

        /**
         * 上传并提交成功
         */
        void uploadSuccess();

        /**
         * 上传进度
         * @param percent 百分比
         * @param speedByte 上传速度
         */
        void updateProgress(int percent, long speedByte);
    }

    interface IPresenter {
        /**
         * 上传文件并提交举报
         * @param appName 应用名称
         * @param reportReason 举报原因
         * @param filePath 本地文件路径
         */
        void submitReport(String appName, String reportReason, String filePath);
    }
}
