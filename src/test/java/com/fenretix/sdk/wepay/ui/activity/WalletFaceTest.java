/*
 * Checks face payment in the wallet. The tests turn the security settings' face switch on through
 * the real-person check, show it refused for a wrong or missing face, and turn it off again. They
 * also cover the standalone liveness screen FaceActivity and call the AES and RSA helpers
 * directly. Screen tests share a Host driven by text scripts and read its printed lines and front
 * activity. The switch tests call settings() first, which signs in, records a photo and sets the
 * pay password.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.fenretix.crypt.core.java.AesJavaImpl;
import com.fenretix.crypt.core.java.RsaJavaImpl;
import com.livedetect.LiveDetectActivity;

import host.Host;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Face pay: the security settings' 人脸支付 switch, the real-person check, the silent liveness screen; the crypto core. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletFaceTest {
    private final Host h = new Host();

    /** Signed in, 张三's photo on record, pay password set, on the security settings. */
    private void settings() throws Exception {
        // Registers and signs in a chat user and opens a wallet for a named holder. It records a
        // reference photo, then goes to the security settings. There the pay password is typed
        // twice, to set and then confirm it, each entry followed by a wait.
        h.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "wallet start\nim login ann pw\nwallet open 张三 110101199003070011 13800001234\n"
                + "wallet photo examples/face_zhang.png\n"
                + "wallet go ACCESS_SAFETY\ntype webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 135790\nwait 1500");
    }

    private boolean faceSwitchOn() {
        // Reads the switch from the screen currently in front, so after a reopen it reflects the
        // new SettingActivity.
        return ((Switch) h.view("switch_face")).isChecked();
    }

    @Test
    public void switchingFacePayOnTakesTheRealPersonCheckThenStaysOn() throws Exception {
        settings();
        h.run("click switch_face");
        assertTrue(h.out.contains("screen HtcjActivity shows: [开通人脸支付, 点击开始检测,     活体检测(替身)]"));
        // The camera gets the same face as the photo on record, so the check passes and the flow
        // returns to the settings with the switch on.
        h.run("click iv_start\nwallet camera examples/face_zhang.png\nwait 800");
        assertTrue(h.front() instanceof SettingActivity);
        assertTrue(faceSwitchOn());
        // The server keeps it: the settings opened again show it on.
        h.run("back\nwallet go ACCESS_SAFETY");
        assertTrue(faceSwitchOn());
    }

    @Test
    public void anotherFaceOrNoFaceDoesNotSwitchItOn() throws Exception {
        settings();
        // A different face fails the match, and answering 确定 leaves the user on HtcjActivity to
        // try again.
        h.run("click switch_face\nclick iv_start\nwallet camera examples/face_other.png\nwallet dialog 确定");
        assertTrue(h.out.contains("dialog: 人脸与实名信息不符"));
        assertTrue(h.front() instanceof HtcjActivity);
        // No face: the liveness check fails, and 重试 starts it again.
        h.run("click iv_start\nwallet camera examples/face_none.png\nwallet dialog 重试");
        assertTrue(h.out.contains("dialog: 活体检测失败,请重新检测"));
        assertTrue(h.front() instanceof LiveDetectActivity);
        // Backing out twice cancels the whole flow. The wallet reports ACCESS_SAFETY_OPEN_FACE as
        // cancelled, and the switch stays off.
        h.run("back\nback");
        assertTrue(h.out.contains("wallet callback: ACCESS_SAFETY_OPEN_FACE CANCEL 用户取消"));
        assertTrue(h.front() instanceof SettingActivity);
        assertFalse(faceSwitchOn());
    }

    @Test
    public void switchingFacePayOffClosesItOnTheServer() throws Exception {
        settings();
        // Turns the switch on through a passing check, then clicks it again; reopening the
        // settings below confirms the off state.
        h.run("click switch_face\nclick iv_start\nwallet camera examples/face_zhang.png\nwait 800\nclick switch_face\nwait 800");
        assertFalse(faceSwitchOn());
        h.run("back\nwallet go ACCESS_SAFETY");
        assertFalse(faceSwitchOn());
    }

    /** Nothing in the app starts the silent liveness screen; it is started here as a caller would. */
    private void faceScreen() throws Exception {
        h.run("wallet start");
        // Both business codes are TRANSFER, which is also the code the wallet callback reports
        // when the screen is left.
        h.front().startActivity(new Intent(h.front(), FaceActivity.class).putExtra("businessCode", "TRANSFER").putExtra("currentBusinessCode", "TRANSFER"));
        h.settle();
    }

    /** As Android does when the liveness screen closes: FaceActivity, paused under it, resumes after its result. */
    @SuppressWarnings("unchecked")
    private String resumed() throws Exception {
        // Reads Host's screens field by reflection. Its last controller is paused and resumed, so
        // FaceActivity runs its resume path with the liveness result.
        Field f = Host.class.getDeclaredField("screens");
        f.setAccessible(true);
        List<ActivityController<?>> screens = (List<ActivityController<?>>) f.get(h);
        screens.get(screens.size() - 1).pause().resume();
        h.run("screen");
        // Returns the next-to-last output line, which the tests compare with the screen summary.
        return h.out.get(h.out.size() - 2);
    }

    @Test
    public void silentLivenessShowsItsResultOrWhyItFailed() throws Exception {
        faceScreen();
        // Starting and then backing out of the liveness screen counts as cancelled. Each later run
        // is resumed the same way, and the result text changes with the face shown.
        h.run("click btn_start\ngrant\nback");
        assertEquals("screen FaceActivity shows: [人像认证, 检测已取消, 开始检测, 开始检测, 活体检测由第三方引擎提供]", resumed());
        h.run("click btn_start\nwallet camera examples/face_none.png");
        assertEquals("screen FaceActivity shows: [人像认证, 检测失败，请重试, 开始检测, 开始检测, 活体检测由第三方引擎提供]", resumed());
        h.run("click btn_start\nwallet camera examples/face_zhang.png");
        // A passing result lists 重新检测 in place of the two 开始检测 entries.
        assertEquals("screen FaceActivity shows: [人像认证, 检测通过, 重新检测, 活体检测由第三方引擎提供]", resumed());
        h.run("back");
        assertTrue(h.out.contains("wallet callback: TRANSFER CANCEL 用户取消"));
    }

    @Test
    public void silentLivenessNeedsTheCameraPermission() throws Exception {
        faceScreen();
        h.run("click btn_start\ndeny");
        // Denying the permission shows a toast and leaves FaceActivity open.
        assertEquals("请授予相机和存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(h.front() instanceof FaceActivity);
    }

    @Test
    public void cryptoCoreEncryptsAndDecrypts() throws Exception {
        AesJavaImpl aes = new AesJavaImpl();
        // getKey(null) returns a 16-character key. A second call below supplies the other key
        // tried.
        String key = aes.getKey(null);
        assertEquals(16, key.length());
        String cipher = aes.encrypt("支付密码135790", key);
        assertNotEquals("支付密码135790", cipher);
        assertEquals("支付密码135790", aes.decrypt(cipher, key));
        // another key doesn't give the text back (its padding fails, or by chance passes on other
        // bytes); a cut cipher text gives null
        assertNotEquals("支付密码135790", aes.decrypt(cipher, aes.getKey(null)));
        // Dropping the last four characters of the cipher text makes decrypt return null rather
        // than throw.
        assertNull(aes.decrypt(cipher.substring(0, cipher.length() - 4), key));
        // The install's own key stays the same.
        assertEquals(aes.getKey(RuntimeEnvironment.getApplication()), aes.getKey(RuntimeEnvironment.getApplication()));

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair server = g.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(server.getPublic().getEncoded());
        RsaJavaImpl rsa = new RsaJavaImpl();
        // The text has at least 221 bytes: 4 + 16 + 1 + 200 characters. That exceeds the 117 bytes
        // one PKCS#1 block of a 1024-bit key can hold, so rsa.encrypt must produce several blocks.
        String longText = "key=" + key + ";" + new String(new char[200]).replace('\0', 'x');
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, server.getPrivate());
        byte[] sent = Base64.getDecoder().decode(rsa.encrypt(longText, pub));
        StringBuilder got = new StringBuilder();
        // Each 128-byte slice is one ciphertext block of the 1024-bit key. Each block is decrypted
        // on its own and appended, which rebuilds the text only if rsa.encrypt concatenated the
        // blocks in order.
        for (int i = 0; i < sent.length; i += 128) {
            got.append(new String(c.doFinal(sent, i, 128), StandardCharsets.UTF_8));
        }
        assertEquals(longText, got.toString());
        c.init(Cipher.ENCRYPT_MODE, server.getPrivate());
        // Text encrypted with the private key is recovered by rsa.decrypt using the public key.
        assertEquals("SUCCESS", rsa.decrypt(Base64.getEncoder().encodeToString(c.doFinal("SUCCESS".getBytes(StandardCharsets.UTF_8))), pub, 1));
    }
}
