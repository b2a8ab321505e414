/*
 * Request extending BaseWebsoketRequest whose command is fixed at construction to "BroadHW", with
 * its payload in a nested ExtraBean holding order, task and file identifiers.
 */
package com.gallelia.ddy.ui.manage.bean.request;

public class InstallApkCommandRequest extends BaseWebsoketRequest {

    /**
     * OrderID : 0
     * TaskID : string
     * UCID : string
     * OBKey : string
     * fileId : string
     */

    private ExtraBean extra;

    public  InstallApkCommandRequest(){
        // command is inherited from BaseWebsoketRequest; setting it here gives every instance this
        // command unless it is reassigned.
        command = "BroadHW";
        // extra is created eagerly, so getExtra() returns a non-null bean unless setExtra(null) is
        // called.
        extra = new ExtraBean();
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * Payload fields whose names mirror the keys listed in the comment above; OrderID is an int,
     * the rest are Strings.
     */
    public static class ExtraBean {
        private int OrderID;
        private String TaskID;
        private String UCID;
        private String OBKey;
        private String fileId;

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public String getTaskID() {
            return TaskID;
        }

        public void setTaskID(String TaskID) {
            this.TaskID = TaskID;
        }

        public String getUCID() {
            return UCID;
        }

        public void setUCID(String UCID) {
            this.UCID = UCID;
        }

        public String getOBKey() {
            return OBKey;
        }

        public void setOBKey(String OBKey) {
            this.OBKey = OBKey;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }
}
