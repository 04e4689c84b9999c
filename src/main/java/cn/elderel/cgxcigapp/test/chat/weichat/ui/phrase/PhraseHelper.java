/*
 * Keeps the user's quick phrases in a private SharedPreferences file as a JSON array, with one
 * entry per user id plus app language. getList loads the list into a static cache and returns a
 * copy. When nothing is stored yet, it seeds the list from a string-array resource. setList,
 * addItem, editItem and remove change that cache and write the whole list back. getList must
 * therefore run before any of them; until it does, each one logs and does nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.LocaleHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhraseHelper {

    private static final String TAG = "PhraseHelper";
    /**
     * Static cache shared by all callers; it stays null until getList first loads it.
     */
    private static List<String> data;
    /**
     * The key the cache was loaded under; save(ctx) writes back to this key rather than computing
     * a fresh one.
     */
    private static String dataKey;
    private static Object lock = new Object();

    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences("PhraseHelper", Context.MODE_PRIVATE);
    }

    private static String getUserId(Context ctx){
        return CoreManager.requireSelf(ctx).getUserId();
    }

    private static String getKey(Context ctx) {
        String lang = LocaleHelper.getLanguage(ctx);
        // The user id followed by the language code, e.g. id "42" with "en" gives "42en", so each
        // user and language keeps a separate list.
        String key = getUserId(ctx)+lang;
        return key;
    }

    private static void save(Context ctx) {
        if (check(ctx)) {
            return;
        }
        getSp(ctx).edit().putString(dataKey, JSON.toJSONString(data)).apply();
    }

    private static void save(Context ctx, List<String> l) {
        getSp(ctx).edit().putString(getKey(ctx), JSON.toJSONString(l)).apply();
    }

    private static List<String> load(Context ctx) {
        String str = getSp(ctx).getString(getKey(ctx), null);
        // A missing or empty entry is replaced by the defaults, which are stored at once so later
        // loads read them from storage.
        if (TextUtils.isEmpty(str)) {
            List<String> l = defaultData(ctx);
            save(ctx, l);
            return l;
        } else {
            return JSON.parseArray(str, String.class);
        }
    }

    private static List<String> defaultData(Context ctx) {
        String[] defaultList = ctx.getResources().getStringArray(R.array.phrase_default_list);
        return new ArrayList<>(Arrays.asList(defaultList));
    }

    /**
     * Loads on the first call and again whenever getKey gives another key than the cached one.
     * A copy is returned, so callers' changes never reach the cache.
     */
    public static List<String> getList(Context ctx) {
        String key = getKey(ctx);
        // The outer test avoids the lock on the usual path; the inner test stops two threads that
        // both passed it from loading twice.
        if (data == null || !key.equals(dataKey)) {
            synchronized (lock) {
                if (data == null || !key.equals(dataKey)) {
                    data = load(ctx);
                    dataKey = key;
                }
            }
        }
        return new ArrayList<>(data);
    }

    public static void setList(Context ctx, List<String> newData) {
        if (check(ctx)) {
            return;
        }
        data.clear();
        data.addAll(newData);
        save(ctx);
    }

    public static void addItem(Context ctx, String item) {
        if (check(ctx)) {
            return;
        }
        data.add(item);
        save(ctx);
    }

    /**
     * Returns true when no cache exists yet; the IllegalStateException is only passed to the log
     * so that the calling stack gets printed.
     */
    private static boolean check(Context ctx) {
        boolean willFix = data == null;
        if (willFix) {
            Log.d(TAG, "check() returned: " + willFix, new IllegalStateException());
        }
        return willFix;
    }

    public static void editItem(Context ctx, int position, String item) {
        if (check(ctx)) {
            return;
        }
        // Positions index the cached list, so they must follow the same order the caller shows on
        // screen.
        data.set(position, item);
        save(ctx);
    }

    public static void remove(Context ctx, int position) {
        if (check(ctx)) {
            return;
        }
        data.remove(position);
        save(ctx);
    }
}
