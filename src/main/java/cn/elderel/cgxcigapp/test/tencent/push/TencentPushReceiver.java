/*
 * Turns push SDK callbacks into app-side effects: shown notifications and tag or account results
 * are announced as local broadcasts carrying a "step" extra, and registration and tag outcomes are
 * written to the log. Each shown notification also raises the badge counter stored through SPUtil.
 * A clicked notification's custom content goes to TencentPushModule. While TencentPushModule.first
 * is true the content is parked in pushData for later pickup; otherwise it is delivered at once
 * through callbackSkip.
 */
package cn.elderel.cgxcigapp.test.tencent.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.elderel.cgxcigapp.test.util.SPUtil;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 信鸽推送的回调接收器：
1. onTextMessage：用于处理 “透传消息”
2. onNotificationShowedResult：通知到达设备并展示时回调；
3. onNotificationClickedResult：通知被点击或清除时回调；
4. onRegisterResult：用于处理注册任务的反馈（例如注册成功与否，注册的 token 串等）；
5. onUnregisterResult：用于处理注销任务的反馈；
6. onSetTagResult、
   onDeleteTagResult、
   onSetAccountResult、
   onDeleteAccountResult、
   onSetAttributeResult、
   onDeleteAttributeResult：分别用于处理标签、 account、 Attributes相关任务的反馈；
7. onQueryTagsResult：查询标签的反馈
 */
public class TencentPushReceiver extends XGPushBaseReceiver {
	/**
	 * Tag shared by every Log call in this receiver.
	 */
	public static final String LogTag = "Tpush";

	/**
	 * The "step" extra on this broadcast tells listeners which event happened: 1 for a shown
	 * notification titled "localtest", 2 for any other shown notification, 3 for a set-tag result,
	 * 4 for a delete-tag result, 5 for a set-account result and 6 for a delete-account result.
	 */
	public static final String TEST_ACTION = "com.qq.xgdemo.activity.TEST_ACTION";
	/**
	 * Sent with no extras after every shown notification.
	 */
	public static final String UPDATE_LISTVIEW_ACTION = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

	/**
	 * Pass-through messages are accepted but nothing is done with them.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) { //透传消息到达设备的时候调用
	}

	// 通知展示
	@Override
	public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) { //通知到达设备后回调。
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType()); 
		notific.setActivity(notifiShowedRlt.getActivity());
		// Stamps the local time at which the notification was shown, in the form yyyy-MM-dd
		// HH:mm:ss.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

		Intent intent = new Intent(TEST_ACTION);
		if (notifiShowedRlt.getTitle().equals("localtest")) {
			intent.putExtra("step", 1);
		} else {
			intent.putExtra("step", 2);
		}
		context.sendBroadcast(intent); //如果是本地测试推送的，step就是1，否则step就是2
		context.sendBroadcast(new Intent(UPDATE_LISTVIEW_ACTION));
		// The badge is raised only after both broadcasts have gone out, once per shown
		// notification.
		receiverNotification(context);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) { //注册结果回调
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Error code 0 means success and the token is logged. On any other code the result object
		// itself is put into the text along with the code.
		if (errorCode == 0) {
			//注册成功，打印信鸽返回的 token，可用于推送测试
			text = "注册成功1. token：" + message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		// Both outcomes are logged at error level.
		Log.e(LogTag, text);

		// Step 3 is broadcast whether or not setting the tag succeeded.
		Intent intent = new Intent(TEST_ACTION);
		intent.putExtra("step", 3);
		context.sendBroadcast(intent);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.e(LogTag, text);

		Intent intent = new Intent(TEST_ACTION);
		intent.putExtra("step", 4);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onSetAccountResult(Context context, int errorCode, String accountName) {
		// Step 5 is sent regardless of errorCode, and accountName is not used.
		Intent intent = new Intent(TEST_ACTION);
		intent.putExtra("step", 5);
		context.sendBroadcast(intent);
	}

	@Override
	public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
		// Step 6 is sent regardless of errorCode.
		Intent intent = new Intent(TEST_ACTION);
		intent.putExtra("step", 6);
		context.sendBroadcast(intent);
	}

	@Override
	public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
	}

	@Override
	public void onDeleteAttributeResult(Context context, int flag, String attributeName) {
	}

	@Override
	public void onQueryTagsResult(Context context, int flag, String s, String s1) {
		// Logs flag as the error code, s1 as the operation name and s as the returned data.
		Log.i(LogTag, "action - onQueryTagsResult" + ", errorCode:" + flag + ", operateName:" + s1 + ", data: " + s);
	}

	/**
	 * 通知点击或清除的回调
	 *
	 * @param context 上下文
	 * @param message 通知点击结果
	 */
	@Override
	public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Only the clicked and delete action types are told apart. Any other action type falls
		// through with no effect.
		if (message.getActionType() == NotificationAction.clicked.getType()) {
			// 通知在通知栏被点击，把自定义内容交给页面处理; before the page listens it waits in pushData
			if (TencentPushModule.first) {
				// The custom content is stored here rather than delivered, so it waits until the
				// page reads pushData.
				TencentPushModule.pushData = message.getCustomContent();
			} else {
				TencentPushModule.callbackSkip.invokeAndKeepAlive(message.getCustomContent());
			}
		} else if (message.getActionType() == NotificationAction.delete.getType()) {
			// 通知被清除，不做处理
		}
	}

	// 角标计数
	private void receiverNotification(Context context) {
		// Reads, increments and saves the unread count, then reads it back for the badge. For
		// example, a stored 3 becomes 4 and the badge shows 4, because apply updates the in-memory
		// preferences at once.
		SPUtil.saveMessageNumber(context, SPUtil.getMessageNumber(context) + 1);
		XGPushConfig.setBadgeNum(context, SPUtil.getMessageNumber(context));
	}
}
