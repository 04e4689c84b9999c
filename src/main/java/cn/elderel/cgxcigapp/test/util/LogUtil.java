/*
 * Keeps a single growing text log in the private preferences file "log_sp". addLog appends one
 * comma-separated record per call, with CRLF between records. Each record combines timestamps,
 * device and app details from DeviceUtil, the active network type, the caller's fields, and the
 * login name and token from ChatModule.userYun. getLog returns the whole accumulated text, and
 * cleanLog empties it. The preferences object and the editor are cached in static fields on first
 * use.
 */
package cn.elderel.cgxcigapp.test.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static final String SP_NAME = "log_sp";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * Cached on first call. Later calls ignore their context and reuse the first instance.
     */
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * A single editor is shared by every write in this class.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getSp(context).edit();
        }
        return editor;
    }

    /**
     * 添加日志
     * @param page：页面
     * @param operateModule：操作模块
     * @param operateValue：操作值
     * @param code：错误编码
     * @param type：错误类型
     * @param startTime：开始时间
     * @param endTime：结束时间
     * @param msg：描述
     */
    public static void addLog(String page, String operateModule, String operateValue, String code, String type, long startTime, long endTime, String msg) {
        // Network type is "wifi" or "mobile". No active network, or a connection of any other
        // type, is recorded as "none".
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String networkType = "none"; // 默认无网络
        if (activeNetwork != null) { // 网络连接是否存在
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "mobile";
            }
        }
        //以逗号分隔追加一条日志记录，多条记录之间换行
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String successId = dateFormat.format(date); //当前时间
        String startTimeFormat = dateFormat.format(new Date(startTime)); //开始时间
        String endTimeFormat = dateFormat.format(new Date(endTime)); //结束时间
        StringBuilder searchRecord = new StringBuilder();
        // The entire previous log is read and rewritten with the new record appended, so the
        // stored string keeps growing until cleanLog runs.
        String log = getLog();
        if (log != null && log.length() > 0) {
            searchRecord.append(log).append("\r\n");
        }
        // Record layout: millis,OA,current time,android,model,brand,OS version,Android version,app
        // version code,network,app, then the caller's fields, start and end times, message, login
        // name and token.
        searchRecord.append(System.currentTimeMillis()).append(",OA,"); //时间戳
        searchRecord.append(successId).append(",android,"); //当前时间，系统类型
        searchRecord.append(DeviceUtil.getDeviceModel()).append(","); //设备型号
        searchRecord.append(DeviceUtil.getDeviceBrand()).append(","); //设备品牌
        searchRecord.append(DeviceUtil.getOsVersion()).append(","); //系统版本
        searchRecord.append(DeviceUtil.getAndroidVersion()).append(","); //系统版本（Android）
        searchRecord.append(DeviceUtil.getVersionCode(MyApplication.getContext())).append(","); //APP版本号
        searchRecord.append(networkType).append(","); //网络连接类型
        searchRecord.append("app,"); //来源系统
        searchRecord.append(field(page)).append(","); //页面
        searchRecord.append(field(operateModule)).append(","); //操作模块
        searchRecord.append(field(operateValue)).append(","); //操作值
        searchRecord.append(field(code)).append(","); //错误码
        searchRecord.append(field(type)).append(","); //错误类型
        searchRecord.append(startTimeFormat).append(","); //开始时间
        searchRecord.append(endTimeFormat).append(","); //结束时间
        searchRecord.append(field(msg)).append(","); //描述
        searchRecord.append(ChatModule.userYun.getLoginName()).append(","); //登录名
        searchRecord.append(ChatModule.userYun.getToken()); //token
        saveLog(searchRecord.toString());
    }

    /**
     * Replaces commas and line breaks with spaces so caller text cannot split a record; for
     * example "a,b\nc" becomes "a b c". A null stays null, and StringBuilder then appends the text
     * "null".
     */
    private static String field(String value) {
        return value == null ? null : value.replaceAll("[,\r\n]", " ");
    }

    private static void saveLog(String log) {
        // apply makes the new value visible to getLog immediately, while the disk write happens in
        // the background.
        getEditor(MyApplication.getContext()).putString("log", log);
        getEditor(MyApplication.getContext()).apply();
    }

    public static String getLog() {
        // Returns an empty string when nothing has been saved yet.
        return getSp(MyApplication.getContext()).getString("log", "");
    }

    public static void cleanLog() {
        // Stores an empty string rather than removing the key, so getLog returns "" afterwards.
        saveLog("");
    }
}
