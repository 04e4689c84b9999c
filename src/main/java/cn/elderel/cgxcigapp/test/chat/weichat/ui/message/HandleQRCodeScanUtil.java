package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.activity.PrivateActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

/**
 * What a scanned QR code leads to: a user's code (QRcodeActivity) opens the chat with that user,
 * a group's code the group's chat when the user is in it, a web address the page; anything else
 * is shown.
 */
public class HandleQRCodeScanUtil {
    private static final String SCHEME = "imchat";

    /** The text of a user's or a group's QR code. */
    public static String qrContent(boolean isGroup, String id) {
        return SCHEME + "://" + (isGroup ? "group" : "user") + "?id=" + Uri.encode(id);
    }

    public static void handleScanResult(Context ctx, String result) {
        Uri uri = Uri.parse(result.trim());
        String loginUserId = CoreManager.requireSelf(ctx).getUserId();
        if (SCHEME.equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            String id = uri.getQueryParameter("id");
            if ("user".equals(uri.getHost())) {
                if (FriendDao.getInstance().getFriend(loginUserId, id) == null) {
                    FriendDao.getInstance().createNewFriend(id, id);
                }
                ChatActivity.start(ctx, FriendDao.getInstance().getFriend(loginUserId, id));
                return;
            }
            Friend room = FriendDao.getInstance().getFriend(loginUserId, id);
            if ("group".equals(uri.getHost()) && room != null && room.getRoomFlag() != 0) {
                Intent intent = new Intent(ctx, MucChatActivity.class);
                intent.putExtra("userId", room.getUserId());
                intent.putExtra("nickName", room.getNickName());
                ctx.startActivity(intent);
            } else {
                ToastUtil.showToast(ctx, R.string.tip_not_in_group);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(ctx, PrivateActivity.class);
            intent.putExtra("url", result.trim());
            intent.putExtra("title", "");
            ctx.startActivity(intent);
        } else {
            ToastUtil.showToast(ctx, ctx.getString(R.string.tip_scan_result, result));
        }
    }
}
