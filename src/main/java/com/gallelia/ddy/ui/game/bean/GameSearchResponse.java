/*
 * Holds a game search result as three parallel lists: the group entries, the matching GameItem
 * rows, and the first-character strings. Each setter stores the given list reference unchanged,
 * and each getter returns null until its setter has run.
 */
package com.gallelia.ddy.ui.game.bean;

import java.util.List;

public class GameSearchResponse {

    private List<SearchGroupInfosBean> searchGroupInfos;

    private List<GameItem> searchGamesInfos;

    /**
     * The list of first-character strings. The class does not tie it to GameItem.GameFirstChar, so
     * keeping the two consistent is up to whoever fills them.
     */
    private List<String> firstCharArray;

    public List<SearchGroupInfosBean> getSearchGroupInfos() {
        return searchGroupInfos;
    }

    public void setSearchGroupInfos(List<SearchGroupInfosBean> searchGroupInfos) {
        this.searchGroupInfos = searchGroupInfos;
    }

    public List<GameItem> getSearchGamesInfos() {
        return searchGamesInfos;
    }

    public void setSearchGamesInfos(List<GameItem> searchGamesInfos) {
        this.searchGamesInfos = searchGamesInfos;
    }

    public List<String> getFirstCharArray() {
        return firstCharArray;
    }

    public void setFirstCharArray(List<String> firstCharArray) {
        this.firstCharArray = firstCharArray;
    }

    /**
     * One group entry. ID is a String here, but GameItem.GroupID is an int.
     */
    public static class SearchGroupInfosBean {
        private String ID;

        private String GroupName;

        /**
         * A selection flag that starts false. It is set only through setChecked, never from the
         * other fields.
         */
        private boolean isChecked;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
