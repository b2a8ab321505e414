/*
 * Carries the game detail data shown for one game: a single GameDetailBean plus a list of
 * GameIntroImgBean entries for its intro images. Both nested classes are plain holders with paired
 * getters and setters and no logic, so every value is exactly what was last stored. Nothing is
 * filled in by default, so object fields and the list stay null until their setters run.
 */
package com.gallelia.ddy.ui.game.bean;

import java.util.List;

public class GameDetailResponse {

    /**
     * Null until setGameDetail is called, so a caller reading a response that was never filled
     * must check for null before use.
     */
    private GameDetailBean gameDetail;
    /**
     * The setter stores the caller's list reference as is, with no copy. Changes made to that list
     * afterwards show through getGameIntroImg.
     */
    private List<GameIntroImgBean> gameIntroImg;

    public GameDetailBean getGameDetail() {
        return gameDetail;
    }

    public void setGameDetail(GameDetailBean gameDetail) {
        this.gameDetail = gameDetail;
    }

    public List<GameIntroImgBean> getGameIntroImg() {
        return gameIntroImg;
    }

    public void setGameIntroImg(List<GameIntroImgBean> gameIntroImg) {
        this.gameIntroImg = gameIntroImg;
    }

    /**
     * Fields for one game. ID is a String here, while GameIntroImgBean.GameID is an int, so
     * matching images to this game needs a conversion on one side.
     */
    public static class GameDetailBean {

        private String ID;
        private String GameName;
        private String GameSummary;
        private String GameTag;
        private String GameIntroduction;
        /**
         * Kept as the raw String it was set with. Nothing in this class parses or checks its
         * format.
         */
        private String GameLatestUpdateTime;
        private String CoverImgUrl;
        private String PackageName;
        private String DownloadUrl;
        private String GameVersion;
        /**
         * A long, so it is 0 rather than null when never set. Callers cannot tell an unset size
         * from a real zero.
         */
        private long GamePackageSize;
        /**
         * An int that defaults to 0. No values or meanings for it are defined in this class.
         */
        private int DisplayMode;

        public int getDisplayMode() {
            return DisplayMode;
        }

        public void setDisplayMode(int displayMode) {
            DisplayMode = displayMode;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getGameName() {
            return GameName;
        }

        public void setGameName(String GameName) {
            this.GameName = GameName;
        }

        public String getGameSummary() {
            return GameSummary;
        }

        public void setGameSummary(String GameSummary) {
            this.GameSummary = GameSummary;
        }

        public String getGameTag() {
            return GameTag;
        }

        public void setGameTag(String GameTag) {
            this.GameTag = GameTag;
        }

        public String getGameIntroduction() {
            return GameIntroduction;
        }

        public void setGameIntroduction(String GameIntroduction) {
            this.GameIntroduction = GameIntroduction;
        }

        public String getGameLatestUpdateTime() {
            return GameLatestUpdateTime;
        }

        public void setGameLatestUpdateTime(String GameLatestUpdateTime) {
            this.GameLatestUpdateTime = GameLatestUpdateTime;
        }

        public String getCoverImgUrl() {
            return CoverImgUrl;
        }

        public void setCoverImgUrl(String CoverImgUrl) {
            this.CoverImgUrl = CoverImgUrl;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String PackageName) {
            this.PackageName = PackageName;
        }

        public String getDownloadUrl() {
            return DownloadUrl;
        }

        public void setDownloadUrl(String DownloadUrl) {
            this.DownloadUrl = DownloadUrl;
        }

        public long getGamePackageSize() {
            return GamePackageSize;
        }

        public void setGamePackageSize(long gamePackageSize) {
            GamePackageSize = gamePackageSize;
        }

        public String getGameVersion() {
            return GameVersion;
        }

        public void setGameVersion(String GameVersion) {
            this.GameVersion = GameVersion;
        }
    }

    /**
     * One intro image entry. All three ids are ints, so each reads as 0 when it was never set.
     */
    public static class GameIntroImgBean {

        private int ID;
        private int GameID;
        /**
         * Integer type code with no meaning defined here. Callers decide what each value selects.
         */
        private int ImgType;
        private String ImgUrl;
        /**
         * Only stored. Nothing in this class orders the gameIntroImg list by it, so any ordering
         * by Sort has to happen where the list is used.
         */
        private int Sort;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getGameID() {
            return GameID;
        }

        public void setGameID(int GameID) {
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
}
