/*
 * Walks the wallet's main jobs through Host scripts after a chat sign-in and opening the wallet.
 * The jobs are setting, changing and recovering the pay password, binding and unbinding a bank
 * card, the real-name screen with ID card photo upload, and installing the certificate. Most tests
 * start from settings(), which lands on the security settings with pay password 135790. Each test
 * then types into fields, clicks views by id, answers dialogs and checks what Host printed:
 * printed matches a whole line, printedStart the beginning of any line.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The wallet's jobs, started as the app starts them (chat sign-in, then WalletPay) on the payment server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private final Host h = new Host();

    private void signIn() throws Exception {
        h.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "wallet start\nim login ann pw\nwallet open 张三 110101199003070011 13800001234");
    }

    /** Signed in with pay password 135790, on the security settings. */
    private void settings() throws Exception {
        signIn();
        // On first use the security settings ask for a new pay password, typed and then confirmed,
        // with a wait after each entry.
        h.run("wallet go ACCESS_SAFETY\ntype webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 135790\nwait 1500");
    }

    private boolean printed(String line) {
        return h.out.contains(line);
    }

    private boolean printedStart(String start) {
        return h.out.stream().anyMatch(l -> l.startsWith(start));
    }

    @Test
    public void firstUseSetsThePasswordTwiceThenOpensSecuritySettings() throws Exception {
        signIn();
        // The confirmation differs from the first entry in its last digit, so SetPwdActivity stays
        // in front showing the mismatch message.
        h.run("wallet go ACCESS_SAFETY\ntype webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 135791\nscreen");
        assertTrue(printed("screen SetPwdActivity shows: [设置支付密码, 请设置新密码, 两次输入密码不一致，请重新输入]"));
        h.run("type webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 135790\nwait 1500");
        assertTrue(printed("screen SettingActivity shows: [安全设置, 数字证书, 找回支付密码, 修改支付密码, 实名信息, 人脸支付]"));
        h.run("back");
        assertTrue(printed("wallet callback: ACCESS_SAFETY CANCEL 用户取消"));
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() throws Exception {
        settings();
        // The old password is checked first. 111111 is refused with a dialog, and 重试 lets it be
        // typed again.
        h.run("click rl_update\ntype webox_pwd_edit 111111\nwait 1500\nwallet dialog 重试");
        assertTrue(printed("dialog: 支付密码错误"));
        h.run("type webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 246802\nwait 1500\ntype webox_pwd_edit 246802\nwait 1500");
        assertTrue(printed("screen ResultActivity shows: [密码修改成功, 完成]"));
        // The output is cleared so the check below can match only the new dialog, showing the
        // previous password no longer works.
        h.out.clear();
        h.run("click finish\nclick rl_update\ntype webox_pwd_edit 135790\nwait 1500\nwallet dialog 重试");
        assertTrue(printed("dialog: 支付密码错误"));
    }

    @Test
    public void aCardIsBoundBySmsCodeAndUnboundByPassword() throws Exception {
        settings();
        // Adding a card first asks for the pay password. This card number is refused with a
        // dialog, while the next one, which differs only in its last digit, is accepted.
        h.run("back\nwallet go ACCESS_CARDlIST\nclick add\ntype webox_pwd_edit 135790\nwait 1500\n"
                + "type webox_edit_card_number 6222020200112233445\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nwallet dialog 确定");
        assertTrue(printed("dialog: 银行卡号有误"));
        h.run("type webox_edit_card_number 6222020200112233446\nclick webox_btn_add_card_next\nwait 1500\n"
                + "type webox_edit_authentication_msg 000000\nclick webox_btn_authentication_next\nwait 1500\nwallet dialog 确定");
        assertTrue(printed("dialog: 验证码错误"));
        // wallet sms fills the field with the SMS code for that phone number, after 000000 was
        // refused above.
        h.run("wallet sms 13800001234 webox_edit_authentication_msg\nclick webox_btn_authentication_next\nwait 1500\nclick finish\nwait 1500");
        // The bound card shows only its last four digits, 3446.
        assertTrue(printed("screen BankCardActivity shows: [我的银行卡, 工商银行, 储蓄卡, **** **** **** 3446, 添加银行卡]"));
        // Unbinding takes a long press, a confirmation and the pay password. The next-to-last
        // output line then shows the list with no card.
        h.run("longpress bg\nwallet dialog 确认\ntype webox_pwd_edit 135790\nwait 1000\nscreen");
        assertTrue(h.out.get(h.out.size() - 2).equals("screen BankCardActivity shows: [我的银行卡, 暂无银行卡, 添加银行卡]"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameInfoShowsTheMaskedIdentityAndTheIdCardPhotosOnceUploaded() throws Exception {
        settings();
        h.run("click rl_user_info\nwait 1500\nscreen");
        // Before any upload the name is masked down to its last character, and the ID number down
        // to its first three and last four digits.
        assertTrue(printed("screen UserInfoActivity shows: [实名认证中心, 姓名, *三, 国籍, 中国, 证件类型, 身份证, 证件号码, "
                + "110***********0011, 身份证照片, 上传身份证照片, 证件有效期, 待完善]"));
        // The ID card's sides on record with the provider; a picture that is neither is not recognised.
        h.run("wallet idcard examples/idcard_front.png examples/idcard_back.png 张三 110101199003070011 2016.03.07-2036.03.07\n"
                + "click webox_tv_user_info_id_card_photo\nclick upload_id_card_portrait_add_layout\n"
                + "click webox_btn_album\nwallet album examples/face_other.png");
        // A picture that is not an ID card is rejected with a toast, and the image source screen
        // stays open.
        assertEquals("未识别到身份证，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(h.front() instanceof AuthImageSourceActivity);
        h.run("click webox_btn_album\nwallet album examples/idcard_front.png\n"
                + "click upload_id_card_national_emblem_add_layout\nclick webox_btn_album\nwallet album examples/idcard_back.png\n"
                + "click upload_id_card_submit\nwait 1500\nclick upload_id_card_result_complete\nwait 1500\nscreen");
        // Once both sides are uploaded, the photo row reads as uploaded and the validity period
        // recorded with the ID card appears.
        assertTrue(printed("screen UserInfoActivity shows: [实名认证中心, 姓名, *三, 国籍, 中国, 证件类型, 身份证, 证件号码, "
                + "110***********0011, 身份证照片, 已上传, 证件有效期, 2016.03.07-2036.03.07]"));
    }

    @Test
    public void aForgottenPasswordIsResetThroughIdNumberAndTheBoundCard() throws Exception {
        settings();
        // Binds the card first, because recovery goes through the bound card. The ID number
        // entered first differs from the recorded one in its last digit and is refused.
        h.run("back\nwallet go ACCESS_CARDlIST\nclick add\ntype webox_pwd_edit 135790\nwait 1500\n"
                + "type webox_edit_card_number 6222020200112233446\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nwallet sms 13800001234 webox_edit_authentication_msg\n"
                + "click webox_btn_authentication_next\nwait 1500\nclick finish\nback\nwallet go ACCESS_SAFETY\nclick rl_find\n"
                + "type webox_edit_find_password 110101199003070012\nclick webox_btn_verify\nwait 1500\nwallet dialog 确定");
        assertTrue(printed("dialog: 身份证号与实名信息不符"));
        // With the right ID number, the bound card and a fresh SMS code, the new password 975310
        // is typed twice.
        h.run("type webox_edit_find_password 110101199003070011\nclick webox_btn_verify\nwait 1500\n"
                + "type webox_edit_card_number 6222020200112233446\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nclick send\nwait 1500\n"
                + "wallet sms 13800001234 webox_edit_authentication_msg\nclick webox_btn_authentication_next\nwait 1500\n"
                + "type webox_pwd_edit 975310\nwait 1500\ntype webox_pwd_edit 975310\nwait 1500");
        assertTrue(printed("screen ResultActivity shows: [找回密码成功, 完成]"));
        h.out.clear();
        h.run("click finish\nwait 500\nclick rl_update\ntype webox_pwd_edit 975310\nwait 1500");
        // Changing the password afterwards accepts 975310 as the old one, so the next
        // SetPwdActivity line starts with it as originalPayPassWord.
        assertTrue(printedStart("screen SetPwdActivity {\"originalPayPassWord\":\"975310\""));
    }

    @Test
    public void theCertificateIsInstalledWithTheSmsCode() throws Exception {
        settings();
        // The wrong code 000000 is refused, and no VERIFY_CERT callback appears until the right
        // code is entered.
        h.run("click rl_certificate\nclick authentication\nwait 1500\ntype webox_edit_authentication_code 000000\n"
                + "click webox_btn_authentication_confirm\nwait 1500\nwallet dialog 确定");
        assertTrue(printed("dialog: 验证码错误"));
        assertFalse(printedStart("wallet callback: VERIFY_CERT"));
        h.run("wallet sms 13800001234 webox_edit_authentication_code\nclick webox_btn_authentication_confirm\nwait 1500");
        // The success line is matched whole, including its trailing space.
        assertTrue(printed("wallet callback: VERIFY_CERT SUCCESS "));
    }
}
