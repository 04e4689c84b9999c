package host;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.WeboxHelper;

import com.fenretix.sdk.wepay.interfaces.WalletPay;

import walletserver.WalletServer;

/**
 * The wallet payment server replacement (stubs/walletserver) and what the app's wallet pages do:
 *   wallet start                      starts it on 127.0.0.1 and registers it with the IM server's config
 *                                     (PAY_URL; before the chat sign-in, which starts the wallet with it)
 *   wallet open NAME IDNO MOBILE [USER_ID]  the provider opens a wallet for the signed-in user (or for
 *                                     the app's user USER_ID, a payee)
 *   wallet sms MOBILE [ID]            prints the last SMS code sent to that phone; with ID, types it
 *                                     into that field of the screen in front (as the user reads it off)
 *   wallet dialog [BUTTON]            prints the wallet's dialog in front; with BUTTON, presses it
 *   wallet go BUSINESS_CODE           WalletPay starts that business (ACCESS_SAFETY, ACCESS_CARDlIST, ...)
 *   wallet pay CODE [AMOUNT [TARGET]] the provider makes an order for the signed-in user (TRANSFER to the
 *                                     user id TARGET, RECHARGE, WITHHOLDING, REDPACKET of TARGET envelopes,
 *                                     ONLINEPAY or APP_PAY to the merchant TARGET, VALIDATE_PASSWORD) and
 *                                     WalletPay starts it: the cashier dialog
 *   wallet cashier [TEXT]             prints the cashier dialog in front (pay dialog or card choice);
 *                                     with TEXT, clicks what shows it
 *   wallet keys DIGITS                presses those keys on the cashier's pay keyboard
 *   wallet balance USER_ID            prints the balance of that user's wallet
 *   wallet photo FILE                 the provider puts the user's photo (a picture file) on record
 *   wallet camera FILE                the camera of the liveness screen in front shows the picture in FILE
 *   wallet idcard FRONT BACK NAME IDNO VALIDITY  the provider puts the user's ID card on record: the
 *                                     pictures of its sides and what is printed on them
 *   wallet album FILE                 the album hands the picture FILE back to the screen that asked for it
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
                imserver.ImServer.payUrl = server.url();
                pay.setWalletPayCallback((code, status, msg) -> h.print("wallet callback: " + code + " " + status + " " + msg));
                h.print("wallet server at " + server.url());
                break;
            case "open":
                if (w.length > 4) {
                    // another user of the app (a payee), not signed in here
                    server.register("user:" + w[4], w[4], w[1], w[2], w[3]);
                    h.print("wallet opened for " + w[4]);
                    break;
                }
                server.register(WeboxHelper.getCoreManager().getSelfStatus().accessToken,
                        WeboxHelper.getCoreManager().getSelf().getUserId(), w[1], w[2], w[3]);
                h.print("wallet opened for " + WeboxHelper.getCoreManager().getSelf().getUserId());
                break;
            case "sms":
                h.print("sms to " + w[1] + ": " + server.lastSms(w[1]));
                if (w.length > 2) {
                    ((android.widget.EditText) h.view(w[2])).setText(server.lastSms(w[1]));
                }
                break;
            case "pay": {
                String token = server.order(WeboxHelper.getCoreManager().getSelfStatus().accessToken, w[1],
                        w.length > 2 ? w[2] : null, w.length > 3 ? w[3] : null);
                pay.start(token, w[1]);
                h.waitFor(800);
                break;
            }
            case "cashier": {
                android.view.View root = cashier().getWindow().getDecorView();
                if (w.length > 1) {
                    android.view.View v = byText(root, rest.trim().substring(w[0].length()).trim());
                    if (v == null) {
                        throw new IllegalArgumentException("no " + rest + " in the cashier");
                    }
                    CloudStep.click(v);
                    h.waitFor(300);
                } else {
                    java.util.List<String> texts = new java.util.ArrayList<>();
                    texts(root, texts);
                    h.print("cashier shows: " + texts);
                }
                break;
            }
            case "keys": {
                android.view.View keyboard = cashier().findViewById(com.fenretix.sdk.wepay.R.id.webox_pay_keyboard);
                for (char c : w[1].toCharArray()) {
                    byText(keyboard, String.valueOf(c)).performClick();
                }
                h.waitFor(800);
                break;
            }
            case "balance":
                h.print("balance of " + w[1] + ": " + server.balance(w[1]));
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
            case "idcard":
                server.idCard(WeboxHelper.getCoreManager().getSelfStatus().accessToken, javax.imageio.ImageIO.read(new java.io.File(w[1])),
                        javax.imageio.ImageIO.read(new java.io.File(w[2])), w[3], w[4], w[5]);
                h.print("ID card on record: " + w[1] + " " + w[2]);
                break;
            case "album":
                CloudStep.run(h, "pick " + w[1]);
                h.waitFor(500);
                break;
            default:
                throw new IllegalArgumentException("wallet " + rest);
        }
        h.settle();
    }

    /** The cashier's dialog showing last (the pay dialog, or the card choice over it). */
    private static android.app.Dialog cashier() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof androidx.appcompat.app.AlertDialog && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new IllegalStateException("no cashier dialog showing");
    }

    private static android.view.View byText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = byText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The visible texts, the keyboard's keys left out. */
    private static void texts(android.view.View v, java.util.List<String> texts) {
        if (v.getVisibility() != android.view.View.VISIBLE || v instanceof com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            texts.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
