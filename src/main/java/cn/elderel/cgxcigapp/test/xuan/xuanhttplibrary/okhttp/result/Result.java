/*
 * Carries the code, message and server time common to every answer, read from the parsed JSON by
 * fill, and tells whether a call succeeded. checkSuccess accepts only resultCode 1. On any other
 * code, or a null result, it shows a toast with the server's message, or a fixed fallback text
 * when that message is empty, unless the context is null.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * The frame of every server answer: {resultCode, resultMsg, currentTime, data}.
 */
public class Result {
    public static final int CODE_SUCCESS = 1;

    private int resultCode;
    private String resultMsg;
    private long currentTime;

    /** True for resultCode 1; otherwise shows the server's message and returns false. */
    public static boolean checkSuccess(Context ctx, Result result) {
        // A null result is a failure, not an exception; the message lookup below guards for it as
        // well.
        if (result != null && result.getResultCode() == CODE_SUCCESS) {
            return true;
        }
        if (ctx != null) {
            String msg = result == null ? null : result.getResultMsg();
            ToastUtil.showToast(ctx, TextUtils.isEmpty(msg) ? "请求失败" : msg);
        }
        return false;
    }

    public void fill(JSONObject json) {
        // getIntValue and getLongValue give 0 for a missing key, so an answer without resultCode
        // counts as a failure.
        resultCode = json.getIntValue("resultCode");
        resultMsg = json.getString("resultMsg");
        currentTime = json.getLongValue("currentTime");
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /** As checkSuccess(ctx, result), showing the server's message only when showToast. */
    public static boolean checkSuccess(Context ctx, Result result, boolean showToast) {
        // A null context is how the toast is suppressed, since checkSuccess shows it only for a
        // non-null context.
        return checkSuccess(showToast ? ctx : null, result);
    }
}
