package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.app.Activity;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.H5ParametersBean;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

/**
 * The wallet's hold on the chat: the screen it starts from and the signed-in core. init starts the
 * wallet SDK (WalletPay) for the signed-in user: their user id as openId, their access token as
 * the wallet token, and the payment server the app's config names (PAY_URL) as its address.
 */
public class WeboxHelper {
    private static Activity activity;
    private static CoreManager coreManager;

    public static void init(Activity ctx, CoreManager manager) {
        activity = ctx;
        coreManager = manager;
        WalletPay pay = WalletPay.getInstance();
        H5ParametersBean user = new H5ParametersBean();
        if (manager.getSelf() != null) {
            user.setOpenId(manager.getSelf().getUserId());
        }
        if (manager.getSelfStatus() != null && manager.getSelfStatus().accessToken != null) {
            user.setToken(manager.getSelfStatus().accessToken);
        }
        pay.getRequestInfo().setBASE_URL(manager.getConfig().PAY_URL);
        pay.init(ctx, pay.getRequestInfo(), user, pay.getWalletPayCallback());
    }

    public static Activity getActivity() {
        return activity;
    }

    public static CoreManager getCoreManager() {
        return coreManager;
    }
}
