/*
 * Persists search history lists as JSON string arrays in the private "search_history" preferences
 * file, one list per key. An empty or null key makes loading return an empty list and saving do
 * nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryHelper {

    public static List<String> loadSearchHistory(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        SharedPreferences sp = getSp(context);
        List<String> searchHistoryList = null;
        try {
            // A missing key passes null to the parser; any parse failure is reported, and it ends
            // as an empty list just like a null result.
            searchHistoryList = JSON.parseArray(sp.getString(key, null), String.class);
        } catch (Exception e) {
            Reporter.unreachable(e);
        }
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<>();
        }
        return searchHistoryList;
    }

    public static void saveSearchHistory(Context context, String key, List<String> searchHistoryList) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = getSp(context);

        // LinkedHashSet drops duplicates but keeps first-occurrence order, so [a, b, a] is saved
        // as [a, b].
        Set<String> historySet = new LinkedHashSet<>(searchHistoryList);
        sp.edit()
                .putString(key, JSON.toJSONString(historySet))
                .apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }
}
