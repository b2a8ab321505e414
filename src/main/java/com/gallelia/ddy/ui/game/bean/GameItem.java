/*
 * Holds one game row as listed in search results. It is a data holder with a getter and setter per
 * field, plus an isFirstItem flag that is not part of the game data itself and can only be changed
 * through setFirstItem.
 */
package com.gallelia.ddy.ui.game.bean;

public class GameItem {
    private String ID;

    private String GameName;

    private String GameSummary;

    /**
     * An int, while SearchGroupInfosBean.ID is a String. Matching a game to its group means
     * converting one of the two values.
     */
    private int GroupID;

    private String GameTag;

    /**
     * A long that defaults to 0 when never set, so a missing size and a zero size look the same.
     */
    private long GamePackageSize;

    /**
     * Stored as a String and not derived from GameName here. It stays null unless setGameFirstChar
     * is called.
     */
    private String GameFirstChar;

    private String CoverImgUrl;

    private String PackageName;

    private String DownloadUrl;

    private String GameVersion;

    /**
     * Returns the flag declared further down. Field order does not matter in Java, so the getter
     * may appear before the field.
     */
    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    /**
     * Starts false for every new item. It changes only through setFirstItem, so whatever builds a
     * list of items has to mark the first entry itself.
     */
    private boolean isFirstItem = false;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGameName() {
        return GameName;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public String getGameSummary() {
        return GameSummary;
    }

    public void setGameSummary(String gameSummary) {
        GameSummary = gameSummary;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public String getGameTag() {
        return GameTag;
    }

    public void setGameTag(String gameTag) {
        GameTag = gameTag;
    }

    public long getGamePackageSize() {
        return GamePackageSize;
    }

    public void setGamePackageSize(long gamePackageSize) {
        GamePackageSize = gamePackageSize;
    }

    public String getGameFirstChar() {
        return GameFirstChar;
    }

    public void setGameFirstChar(String gameFirstChar) {
        GameFirstChar = gameFirstChar;
    }

    public String getCoverImgUrl() {
        return CoverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        CoverImgUrl = coverImgUrl;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getGameVersion() {
        return GameVersion;
    }

    public void setGameVersion(String gameVersion) {
        GameVersion = gameVersion;
    }
}
