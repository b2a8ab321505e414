/*
 * Response bean for the game discovery page: a list of image entries and a list of groups, where
 * each group pairs a header (id, name, display mode) with its GameItem list. Nesting goes through
 * static inner beans with plain getters and setters, so the structure reads top-down: response,
 * then group, then header and games. Lists are null until set and are returned as the stored
 * reference.
 */
package com.gallelia.ddy.ui.manage.bean.response;

import com.gallelia.ddy.ui.game.bean.GameItem;

import java.util.List;

public class GameDiscoveryResponseInfo {

    /**
     * Image entries, each linking an image to a game by GameID with a type and a sort value.
     */
    private List<HomeImgInfosBean> homeImgInfos;
    private List<HomeGroupInfosBean> homeGroupInfos;

    public List<HomeImgInfosBean> getHomeImgInfos() {
        return homeImgInfos;
    }

    public void setHomeImgInfos(List<HomeImgInfosBean> homeImgInfos) {
        this.homeImgInfos = homeImgInfos;
    }

    public List<HomeGroupInfosBean> getHomeGroupInfos() {
        return homeGroupInfos;
    }

    public void setHomeGroupInfos(List<HomeGroupInfosBean> homeGroupInfos) {
        this.homeGroupInfos = homeGroupInfos;
    }

    /**
     * ImgUrl is not among the sample keys above; like the other fields it keeps its default (null
     * or zero) until set.
     */
    public static class HomeImgInfosBean {
        /**
         * ID : 3
         * GameID : 2d3ab55f-3263-4d53-919b-e0f94916ad9f
         * ImgType : 0
         * Sort : 0
         */

        private int ID;
        private String GameID;
        private int ImgType;
        private String ImgUrl;
        /**
         * Sort is stored as given; nothing in this class orders the list by it.
         */
        private int Sort;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getGameID() {
            return GameID;
        }

        public void setGameID(String GameID) {
            this.GameID = GameID;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int ImgType) {
            this.ImgType = ImgType;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }
    }

    /**
     * One group: a header bean plus the games listed under it.
     */
    public static class HomeGroupInfosBean {
        /**
         * HomeGroups : {"ID":"8adb33e7-eb81-4455-ab92-4aff4d617d58","GroupName":"情侣热游","DisplayMode":1}
         */

        private HomeGroupsBean homeGroups;
        /**
         * Games reuse GameItem from the game package rather than a bean of this file.
         */
        private List<GameItem> homeGameinfos;

        public HomeGroupsBean getHomeGroups() {
            return homeGroups;
        }

        public void setHomeGroups(HomeGroupsBean homeGroups) {
            this.homeGroups = homeGroups;
        }

        public List<GameItem> getHomeGameinfos() {
            return homeGameinfos;
        }

        public void setHomeGameinfos(List<GameItem> homeGameinfos) {
            this.homeGameinfos = homeGameinfos;
        }

        /**
         * Group header; its ID is a String, unlike the int ID of image entries.
         */
        public static class HomeGroupsBean {
            /**
             * ID : 8adb33e7-eb81-4455-ab92-4aff4d617d58
             * GroupName : 情侣热游
             * DisplayMode : 1
             */

            private String ID;
            private String GroupName;
            /**
             * DisplayMode is a plain int code; no constants for it are defined here.
             */
            private int DisplayMode;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getGroupName() {
                return GroupName;
            }

            public void setGroupName(String GroupName) {
                this.GroupName = GroupName;
            }

            public int getDisplayMode() {
                return DisplayMode;
            }

            public void setDisplayMode(int DisplayMode) {
                this.DisplayMode = DisplayMode;
            }
        }
    }
}
