package host;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.WeboxHelper;

import com.fenretix.sdk.wepay.interfaces.WalletPay;

import walletserver.WalletServer;

/**
 * The wallet payment server replacement (stubs/walletserver) and what the app's wallet pages do:
 *   wallet start                      starts it on 127.0.0.1 and sets WalletPay's BASE_URL to it
 *                                     (before the chat sign-in, which starts the wallet)
 *   wallet open NAME IDNO MOBILE      the provider opens a wallet for the signed-in user
 *   wallet sms MOBILE [ID]            prints the last SMS code sent to that phone; with ID, types it
 *                                     into that field of the screen in front (as the user reads it off)
 *   wallet dialog [BUTTON]            prints the wallet's dialog in front; with BUTTON, presses it
 *   wallet go BUSINESS_CODE           WalletPay starts that business (ACCESS_SAFETY, ACCESS_CARDlIST, ...)
 *   wallet photo FILE                 the provider puts the user's photo (a picture file) on record
 *   wallet camera FILE                the camera of the liveness screen in front shows the picture in FILE
 * Results the wallet reports through its callback are printed "wallet callback: ...".
 */
public class WalletStep {
    public static WalletServer server;

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+");
        WalletPay pay = WalletPay.getInstance();
        switch (w[0]) {
            case "start":
                server = WalletServer.start(0);
                // The wallet's requests run in line where the app hands them to RxJava's I/O threads, so that
                // what a step starts is done when the step ends, however busy the machine is.
                io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
                // The JVM's trust store stands in for the device's: the document SDK puts BouncyCastle first
                // among the providers, whose PKCS12 can't read the JDK's store; the JDK's JKS type reads it.
                System.setProperty("javax.net.ssl.trustStoreType", "JKS");
                // The device's id, which a real device always has (the bank-card requests send it).
                android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
                pay.getRequestInfo().setBASE_URL(server.url());
                pay.setWalletPayCallback((code, status, msg) -> h.print("wallet callback: " + code + " " + status + " " + msg));
                h.print("wallet server at " + server.url());
                break;
            case "open":
                server.register(WeboxHelper.getCoreManager().getSelfStatus().accessToken, w[1], w[2], w[3]);
                h.print("wallet opened for " + WeboxHelper.getCoreManager().getSelf().getUserId());
                break;
            case "sms":
                h.print("sms to " + w[1] + ": " + server.lastSms(w[1]));
                if (w.length > 2) {
                    ((android.widget.EditText) h.view(w[2])).setText(server.lastSms(w[1]));
                }
                break;
            case "go":
                pay.start(pay.getH5Parameters().getToken(), w[1]);
                h.waitFor(800);
                break;
            case "dialog": {
                android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                if (d == null || !d.isShowing()) {
                    throw new IllegalStateException("no wallet dialog showing");
                }
                h.print("dialog: " + org.robolectric.Shadows.shadowOf(d).getMessage());
                for (int b : new int[] {android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
                    android.widget.Button button = d.getButton(b);
                    if (w.length > 1 && button != null && w[1].contentEquals(button.getText())) {
                        button.performClick();
                    }
                }
                h.waitFor(300);
                break;
            }
            // ---- Face pay (walletface) ----
            case "photo":
                server.photo(WeboxHelper.getCoreManager().getSelfStatus().accessToken, javax.imageio.ImageIO.read(new java.io.File(w[1])));
                h.print("photo on record: " + w[1]);
                break;
            case "camera":
                QrStep.run(h, w[1]);
                h.waitFor(500);
                break;
            // ---- end of face pay ----
            default:
                throw new IllegalArgumentException("wallet " + rest);
        }
        h.settle();
    }
}
