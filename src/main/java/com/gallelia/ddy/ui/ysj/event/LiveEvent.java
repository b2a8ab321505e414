/*
 * Plain value holders, one nested static class per kind of live-view notification, each with
 * public mutable fields that only its constructors set. None of the classes has behavior. The
 * classes with empty constructors carry no data, so the class type alone is the whole message.
 */
package com.gallelia.ddy.ui.ysj.event;

import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;

public class LiveEvent {

    public static class LiveCameraEvent {
        /**
         * Stores all three arguments as given, with no null or content checks.
         */
        public LiveCameraEvent(MWYSdkBean bean, String json, boolean requestPermission) {
            this.sdkBean = bean;
            this.json = json;
            this.requestPermission = requestPermission;
        }

        public MWYSdkBean sdkBean;
        public String json;
        public boolean requestPermission;

    }

    public static class ChangeOrder {
        public OrderInfoRespone orderInfo;

        /**
         * Stays false when the one-argument constructor is used.
         */
        public boolean changeQulity;

        public ChangeOrder(OrderInfoRespone orderInfo) {
            this.orderInfo = orderInfo;
        }

        public ChangeOrder(OrderInfoRespone orderInfo, boolean changeQulity) {
            this.orderInfo = orderInfo;
            this.changeQulity = changeQulity;
        }
    }

    public static class ChangeVideoQuality {
        public QualityDefinition qualityDefinition;

        public ChangeVideoQuality(QualityDefinition qualityDefinition) {
            this.qualityDefinition = qualityDefinition;
        }

        /**
         * Use this overload to send a frame rate along with the quality; the field is stored
         * without any range check.
         */
        public ChangeVideoQuality(QualityDefinition qualityDefinition, int frameRate) {
            this.qualityDefinition = qualityDefinition;
            this.frameRate = frameRate;
        }

        /**
         * Stays 0 when the one-argument constructor is used, so a reader cannot tell "no frame
         * rate given" from a real 0.
         */
        public int frameRate;
    }

    public static class RefreshVideoQuality {
        public QualityDefinition qualityDefinition;

        public RefreshVideoQuality(QualityDefinition qualityDefinition) {
            this.qualityDefinition = qualityDefinition;
        }
    }

    public static class ScreenOrientationEvent {

        /**
         * The width and height are kept exactly as passed; nothing checks them for sign or
         * orientation.
         */
        public ScreenOrientationEvent(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;

        public int height;
    }

    public static class RecordEvent {

        /**
         * The three codes below are the only values this class defines for the event field.
         */
        public static final int EVENT_START = 1;

        public static final int EVENT_STOP = 2;

        public static final int EVENT_PERMISSION = 3;

        /**
         * The constructor does not check that the code is one of the EVENT_ constants, so any int
         * is accepted.
         */
        public RecordEvent(int event) {
            this.event = event;
        }

        public RecordEvent(int event, MWYSdkBean mwySdkBean) {
            this.event = event;

            this.mwySdkBean = mwySdkBean;
        }

        public int event;

        /**
         * Null unless the two-argument constructor was used.
         */
        public MWYSdkBean mwySdkBean;
    }

    public static class BaiDuEvent {
        public BaiDuEvent(MWYSdkBean mwySdkBean) {
            this.mwySdkBean = mwySdkBean;
        }

        public MWYSdkBean mwySdkBean;
    }

    public static class ListViewEvent {
        public ListViewEvent() {
        }

    }

    public static class LiveControlVisibleEvent {
        public LiveControlVisibleEvent() {
        }

    }

    public static class LiveListViewVisibleEvent {
        public LiveListViewVisibleEvent() {
        }

    }

    public static class ScreenClickEvent {
        public ScreenClickEvent() {
        }

    }

    public static class VideoKickOut {
        public VideoKickOut() {
        }

    }

    public static class LiveTimeoutCloseEvent {

        public LiveTimeoutCloseEvent() {
        }

    }

    public static class rotateScreenEvent {
        /**
         * Stored as given, with no check on its range or units.
         */
        public int rotate;

        public rotateScreenEvent(int rotate) {

            this.rotate = rotate;

        }
    }
}
