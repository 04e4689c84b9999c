/*
 * Gives chatroom screens static helpers: background ids 0 to 2 map to image resources for four
 * display uses, type indexes map to localized names, and chatroom server endpoints are wrapped.
 * Each endpoint method builds a string parameter map and passes it, with a url from the app
 * config, to request (one object) or requestList (a page of items). Both send through HttpUtils
 * and drop the reply when the context is a finishing Activity. The success callback runs only for
 * results that Result.checkSuccess accepts; list requests also report failures through
 * onErrorCallback.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomCard;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChatroomHelper {
    /**
     * Background ids 0, 1 and 2 give the large image; any other id throws IllegalStateException.
     * The four lookups accept the same ids, so adding a background means extending all four.
     */
    public static int getLargeById(int bg) {
        if (bg == 0) {
            return R.mipmap.chatroom_bg_0;
        } else if (bg == 1) {
            return R.mipmap.chatroom_bg_1;
        } else if (bg == 2) {
            return R.mipmap.chatroom_bg_2;
        } else {
            throw new IllegalStateException("unknown background id: " + bg);
        }
    }

    /**
     * Same id rule as getLargeById, for the image used in list rows.
     */
    public static int getListById(int bg) {
        if (bg == 0) {
            return R.mipmap.chatroom_bg_list_0;
        } else if (bg == 1) {
            return R.mipmap.chatroom_bg_list_1;
        } else if (bg == 2) {
            return R.mipmap.chatroom_bg_list_2;
        } else {
            throw new IllegalStateException("unknown background id: " + bg);
        }
    }

    /**
     * Same id rule as getLargeById, for the image used on the create screen.
     */
    public static int getCreateById(int bg) {
        if (bg == 0) {
            return R.mipmap.chatroom_bg_create_0;
        } else if (bg == 1) {
            return R.mipmap.chatroom_bg_create_1;
        } else if (bg == 2) {
            return R.mipmap.chatroom_bg_create_2;
        } else {
            throw new IllegalStateException("unknown background id: " + bg);
        }
    }

    /**
     * Same id rule as getLargeById, for the image used behind the chat.
     */
    public static int getChatById(int bg) {
        if (bg == 0) {
            return R.mipmap.chatroom_bg_chat_0;
        } else if (bg == 1) {
            return R.mipmap.chatroom_bg_chat_1;
        } else if (bg == 2) {
            return R.mipmap.chatroom_bg_chat_2;
        } else {
            throw new IllegalStateException("unknown background id: " + bg);
        }
    }

    /**
     * Clamps the index into the chatroom_type array instead of throwing. With three entries, -2
     * becomes index 0 and 7 becomes index 2. An empty array makes the index -1, and the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getTypeName(Context ctx, int chatRoomType) {
        String[] types = getAllType(ctx);
        if (chatRoomType < 0) {
            chatRoomType = 0;
        } else if (chatRoomType >= types.length) {
            chatRoomType = types.length - 1;
        }
        return types[chatRoomType];
    }

    public static String[] getAllType(Context ctx) {
        return ctx.getResources().getStringArray(R.array.chatroom_type);
    }

    /**
     * Fetches one page of banned users for the chatroom. page and pageSize are sent as given, so
     * the server decides whether pages start at 0 or 1.
     */
    public static void banList(Context ctx, ChatroomMeetingRecord meetingRecord, int page, int pageSize,
                               HttpCallback<List<ChatroomUser>> callback, HttpCallback<Object> onErrorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        requestList(ctx, getConfig(ctx).TEAM_CHATROOM_BAN_LIST, params, callback, onErrorCallback, ChatroomUser.class);
    }

    /**
     * Sends the single meet id under the "conferenceIdList" key; the reply is parsed as
     * ChatroomUser items, like the ban list.
     */
    public static void requestingMicrophoneList(Context ctx, ChatroomMeetingRecord meetingRecord, int page, int pageSize,
                                                HttpCallback<List<ChatroomUser>> callback, HttpCallback<Object> onErrorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceIdList", meetingRecord.getMeetId());
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        requestList(ctx, getConfig(ctx).TEAM_CHATROOM_REQUESTING_MICROPHONE, params, callback, onErrorCallback, ChatroomUser.class);
    }

    /**
     * Searches chatrooms by keyword, one page at a time, with the same paging parameters as list.
     */
    public static void search(Context ctx, int page, int pageSize, String keyword, HttpCallback<List<ChatroomMeetingRecord>> callback, HttpCallback<Object> onErrorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        requestList(ctx, getConfig(ctx).TEAM_CHATROOM_SEARCH, params, callback, onErrorCallback, ChatroomMeetingRecord.class);
    }

    /**
     * Without a "chatRoomType" entry the server gets no type filter, which is what the tab with
     * type -1 relies on.
     */
    public static void list(Context ctx, int page, int pageSize, int type, HttpCallback<List<ChatroomMeetingRecord>> callback, HttpCallback<Object> onErrorCallback) {
        Map<String, String> params = new HashMap<>();
        if (type != -1 && type != -2) {
            // -1 和 -2 不是具体的类型，不按类型过滤
            params.put("chatRoomType", String.valueOf(type));
        }
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        requestList(ctx, getConfig(ctx).TEAM_CHATROOM_LIST, params, callback, onErrorCallback, ChatroomMeetingRecord.class);
    }

    /**
     * Always joins with camera set to 0 and silence set to 1; the callback receives the server's
     * ChatroomMeetingRecord for the room.
     */
    public static void join(Context ctx, String chatRoomId, HttpCallback<ChatroomMeetingRecord> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", chatRoomId);
        params.put("camera", String.valueOf(0));
        params.put("silence", String.valueOf(1));
        request(ctx, getConfig(ctx).TEAM_CHATROOM_JOIN, params, callback, ChatroomMeetingRecord.class);
    }

    /**
     * Convenience overload; only the record's meet id is used.
     */
    public static void join(Context ctx, ChatroomMeetingRecord meetingRecord, HttpCallback<ChatroomMeetingRecord> callback) {
        join(ctx, meetingRecord.getMeetId(), callback);
    }

    /**
     * Same as the record overload, but reads the meet id from a ChatroomCard.
     */
    public static void join(Context ctx, ChatroomCard meetingRecord, HttpCallback<ChatroomMeetingRecord> callback) {
        join(ctx, meetingRecord.getMeetId(), callback);
    }

    public static void setOwner(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("newUserId", user.getUserId());
        request(ctx, getConfig(ctx).TEAM_CHATROOM_MEETING_CHANGE_HOST, params, callback, Void.class);
    }

    public static void kick(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("kickUserId", user.getUserId());
        request(ctx, getConfig(ctx).TEAM_CHATROOM_MEETING_REMOVE_MEMBER, params, callback, Void.class);
    }

    /**
     * Sends the same parameters as askMicrophone but to the set-microphone endpoint; isOpen true
     * sends stateMicrophone=1, false sends 0.
     */
    public static void agreeMicrophone(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, boolean isOpen, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceId", meetingRecord.getMeetId());
        params.put("userId", user.getUserId());
        params.put("stateMicrophone", String.valueOf(isOpen ? 1 : 0));
        request(ctx, getConfig(ctx).TEAM_CHATROOM_SET_MICROPHONE, params, callback, Void.class);
    }

    /**
     * Identical parameters to agreeMicrophone, sent to the ask-microphone endpoint instead.
     */
    public static void askMicrophone(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, boolean isOpen, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceId", meetingRecord.getMeetId());
        params.put("userId", user.getUserId());
        params.put("stateMicrophone", String.valueOf(isOpen ? 1 : 0));
        request(ctx, getConfig(ctx).TEAM_CHATROOM_ASK_MICROPHONE, params, callback, Void.class);
    }

    /**
     * isOpen true sends type=2 and false sends type=3 for the same user and conference.
     */
    public static void setManager(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, boolean isOpen, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceId", meetingRecord.getMeetId());
        params.put("userId", user.getUserId());
        params.put("type", String.valueOf(isOpen ? 2 : 3));
        request(ctx, getConfig(ctx).TEAM_CHATROOM_SET_MANAGER, params, callback, Void.class);
    }

    /**
     * isOpen true sends disableSendMsg=1, which bans the user; false sends 0, which lifts the ban.
     */
    public static void ban(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, boolean isOpen, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("targetUserId", user.getUserId());
        params.put("disableSendMsg", String.valueOf(isOpen ? 1 : 0));
        request(ctx, getConfig(ctx).TEAM_CHATROOM_BAN, params, callback, Void.class);
    }

    public static void detail(Context ctx, ChatroomMeetingRecord meetingRecord, ChatroomUser user, HttpCallback<ChatroomUser> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("userId", user.getUserId());
        request(ctx, getConfig(ctx).TEAM_CHATROOM_MEMBER_DETAIL, params, callback, ChatroomUser.class);
    }

    /**
     * The report type is fixed at 6, and the reason is offset from 601 by the caller's index; for
     * example, type 2 sends reason "603".
     */
    public static void report(Context ctx, ChatroomMeetingRecord meetingRecord, int type, HttpCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());
        params.put("reportType", String.valueOf(6));
        params.put("reason", String.valueOf(601 + type));
        request(ctx, getConfig(ctx).USER_REPORT, params, callback, Void.class);
    }

    /**
     * Every endpoint url comes from the config that CoreManager.requireConfig returns for this
     * context.
     */
    private static AppConfig getConfig(Context ctx) {
        return CoreManager.requireConfig(ctx);
    }

    /**
     * Runs a single-object request. The callback is called only when Result.checkSuccess accepts
     * the result; nothing here calls it for a rejected result or a network error. A network error
     * only shows the network-error toast.
     */
    private static <T> void request(Context ctx, String url, Map<String, String> params, HttpCallback<T> callback, Class<T> clazz) {
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<T>(clazz) {
                    @Override
                    public void onResponse(ObjectResult<T> result) {
                        // Results for an Activity that is finishing are discarded, so callbacks
                        // never update a screen that is closing.
                        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (Result.checkSuccess(ctx, result)) {
                            callback.call(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        ToastUtil.showNetError(ctx);
                    }
                });
    }

    /**
     * Runs a paged list request. A null data list becomes an empty list, so callers can always
     * iterate. onErrorCallback receives either the rejected ArrayResult or the network Exception,
     * so its Object argument must be checked by type.
     */
    private static <T> void requestList(Context ctx, String url, Map<String, String> params, HttpCallback<List<T>> callback, HttpCallback<Object> onErrorCallback, Class<T> clazz) {
        HttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ListCallback<T>(clazz) {

                    @Override
                    public void onResponse(ArrayResult<T> result) {
                        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (Result.checkSuccess(ctx, result)) {
                            List<T> list = result.getData();
                            if (list == null) {
                                list = Collections.emptyList();
                            }
                            callback.call(list);
                        } else {
                            onErrorCallback.call(result);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        ToastUtil.showNetError(ctx);
                        onErrorCallback.call(e);
                    }
                });
    }

    /**
     * Has one method, so callers can pass lambdas for both success and error handling.
     */
    public interface HttpCallback<T> {
        void call(T t);
    }
}
