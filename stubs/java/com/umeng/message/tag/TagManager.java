// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message.tag;

import android.content.SharedPreferences;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the device's push tags in local preferences; no push service is told.
 */
public class TagManager {

    private static final String KEY_TAGS = "tags";

    private final SharedPreferences mPrefs;

    /** Made by PushAgent.getTagManager(). */
    public TagManager(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public void addTags(TCallBack callBack, String... tags) {
        Set<String> all = new HashSet<>(mPrefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        if (tags != null) {
            all.addAll(Arrays.asList(tags));
        }
        mPrefs.edit().putStringSet(KEY_TAGS, all).apply();
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result());
        }
    }

    /** Deletes the given tags; with none given, deletes them all. */
    public void deleteTags(TCallBack callBack, String... tags) {
        Set<String> all = new HashSet<>(mPrefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        if (tags == null || tags.length == 0) {
            all.clear();
        } else {
            all.removeAll(Arrays.asList(tags));
        }
        mPrefs.edit().putStringSet(KEY_TAGS, all).apply();
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result());
        }
    }

    /** Hands the device's tags to the callback. */
    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(mPrefs.getStringSet(KEY_TAGS, new HashSet<String>())));
    }

    public interface TagListCallBack {

        void onMessage(boolean isSuccess, List<String> tags);
    }

    public interface TCallBack {

        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
