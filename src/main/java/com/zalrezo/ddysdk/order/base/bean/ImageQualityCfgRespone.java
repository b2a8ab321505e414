/*
 * Response of image quality settings per card type. Each list entry pairs a default clarity and
 * frame rate with a list of frame rates and a list of options, each giving clarity, code rates,
 * frame rate and resolution sides.
 */
package com.zalrezo.ddysdk.order.base.bean;

import java.util.List;

public class ImageQualityCfgRespone {

    public int CardType;
    public List<ImageQualityCfgListBean> ImageQualityCfgList;

    public static class ImageQualityCfgListBean {

        public int CardType;
        public int DefaultClarity;
        public int DefaultFrameRate;
        public int RomIdx;
        public List<Integer> FrameRates;
        public List<InfosBean> Infos;

        public static class InfosBean {

            public int CardType;
            public int Clarity;
            public int CodeRate;
            public int CodeRateC6;
            public int FrameRates;
            public int ResolutionRatioL;
            public int ResolutionRatioW;
        }
    }
}
