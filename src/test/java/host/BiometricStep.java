package host;

import androidx.fragment.app.FragmentActivity;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginData;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.BiometricHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Step "biometric enable|load PREFIX ACCOUNT [PASSWORD]": saves a login behind the fingerprint
 * (BiometricHelper.startEnableLogin) or reads it back (startLoadLogin), as the login screen would;
 * prints what comes back. "finger ..." answers the prompt.
 */
public class BiometricStep {
    private static FragmentActivity activity;

    public static void run(Host h, String rest) {
        String[] w = rest.trim().split("\\s+");
        if (activity == null) {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        }
        BiometricHelper helper = new BiometricHelper(activity);
        LoginData login = new LoginData(Integer.parseInt(w[1]), w[2], w.length > 3 ? w[3] : "");
        ShadowToast.reset();
        if (w[0].equals("enable")) {
            helper.startEnableLogin(login, () -> h.print("biometric login not saved: " + ShadowToast.getTextOfLatestToast()),
                    () -> h.print("biometric login saved"));
        } else {
            helper.startLoadLogin(login, password -> h.print("biometric login password: " + password));
        }
    }
}
