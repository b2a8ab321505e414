// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which is not served: nothing is
// registered with a push service; the alias and tags are only kept in local preferences.
package stub.jpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushClient {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private JPushClient() {
    }

    public static void init(Context context) {
        prefs(context);
    }

    public static void setAlias(Context context, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    public static void setTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public static void cleanTags(Context context) {
        prefs(context).edit().remove(KEY_TAGS).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
