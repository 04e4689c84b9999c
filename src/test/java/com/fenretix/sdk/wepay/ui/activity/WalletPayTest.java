/*
 * Drives the wallet SDK's pay flows through Host scripts and checks what they produce: the
 * cashier's visible texts, the printed wallet callbacks, the balances, and the records the payment
 * server keeps. signIn, firstPay and recharged build on each other. Most tests start from
 * recharged, which leaves u1 with a bound card, the pay password 135790 and a balance of 200.00.
 * Assertions search h.out for whole printed lines. The only shared state kept outside the Host is
 * WalletPay's service callback, which is cleared after every test.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenretix.sdk.wepay.interfaces.WalletPay;

import host.Host;
import host.WalletStep;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The wallet's pay flows: the provider's order, WalletPay's cashier dialog, the payment server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    /**
     * JUnit makes a new test instance for each test method, so every test runs its scripts on its
     * own Host with an empty output list.
     */
    private final Host h = new Host();

    /**
     * WalletPay is a process-wide singleton, so without this reset the service callback that
     * anAppPaymentIsToldToBothCallbacks sets could stay in place and print into later tests'
     * output.
     */
    @After
    public void noServiceCallback() {
        WalletPay.getInstance().setMServicePayCallback(null);
    }

    /** Ann (u1) signed in with a wallet, Bob (u2) has one too. */
    private void signIn() throws Exception {
        h.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "wallet start\nim login ann pw\nwallet open 张三 110101199003070011 13800001234\n"
                + "wallet open 李四 110101199105120022 13900005678 u2");
    }

    /** The first payment sets the pay password 135790 before its cashier opens. */
    private void firstPay(String order) throws Exception {
        // The pay password is typed twice, once to set it and once to confirm it, and the 1500 ms
        // waits let the screen's background work finish between the entries.
        h.run("wallet pay " + order + "\ntype webox_pwd_edit 135790\nwait 1500\ntype webox_pwd_edit 135790\nwait 1500");
    }

    /** Signed in, a debit card bound from the cashier, 200.00 recharged from it. */
    private void recharged() throws Exception {
        signIn();
        // No card is bound yet, so this recharge's cashier has no payment method, and the steps
        // below add a card from inside the cashier.
        firstPay("RECHARGE 200.00");
        // Adds the card ending 3446 through the cashier's change and add-card entries, fills in
        // the authentication code for that phone with the wallet sms step, then reopens the
        // cashier and enters the password to pay the 200.00 recharge.
        h.run("wallet cashier 更换\nwallet cashier 添加银行卡\n"
                + "type webox_edit_card_number 6222020200112233446\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nwallet sms 13800001234 webox_edit_authentication_msg\n"
                + "click webox_btn_authentication_next\nwait 1500\nclick finish\nwait 1500\nwallet cashier\nwallet keys 135790");
    }

    /**
     * Matches a whole printed line, not a substring, so expected callback lines keep their
     * trailing space: in the layout code + " " + status + " " + msg, an empty msg leaves the line
     * ending in a space.
     */
    private boolean printed(String line) {
        return h.out.contains(line);
    }

    @Test
    public void aRechargeBindsACardFromTheCashierThenFillsTheBalance() throws Exception {
        signIn();
        firstPay("RECHARGE 200.00");
        // No payment method has been chosen yet, so a single key press already gets the toast
        // asserted below.
        h.run("wallet cashier\nwallet keys 1");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 零钱充值, ¥200.00, 请选择支付方式, 更换]"));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Clears the output so the cashier line asserted at the end can only come from the showing
        // after the card is bound, not from the first showing.
        h.out.clear();
        h.run("wallet cashier 更换\nwallet cashier 添加银行卡\n"
                + "type webox_edit_card_number 6222020200112233446\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nwallet sms 13800001234 webox_edit_authentication_msg\n"
                + "click webox_btn_authentication_next\nwait 1500\nclick finish\nwait 1500\nwallet cashier\nwallet keys 135790\n"
                + "wallet balance u1");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 零钱充值, ¥200.00, 工商银行储蓄卡(3446), 更换]"));
        assertTrue(printed("wallet callback: RECHARGE SUCCESS "));
        assertTrue(printed("balance of u1: 200.00"));
    }

    @Test
    public void aTransferPaysThePayeeAfterAWrongPasswordIsRetried() throws Exception {
        recharged();
        // The wrong password 111111 brings up the error dialog; choosing 重试 must not pay, which
        // the assertFalse checks before the right password is typed.
        h.run("wallet pay TRANSFER 50.00 u2\nwallet cashier\nwallet keys 111111\nwallet dialog 重试");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 转账给*四, ¥50.00, 零钱, 更换]"));
        assertTrue(printed("dialog: 支付密码错误"));
        assertFalse(printed("wallet callback: TRANSFER SUCCESS "));
        h.run("wallet keys 135790\nwallet balance u1\nwallet balance u2");
        assertTrue(printed("wallet callback: TRANSFER SUCCESS "));
        // The 200.00 recharge minus the 50.00 transfer leaves 150.00 for u1, and u2 goes from 0.00
        // to 50.00.
        assertTrue(printed("balance of u1: 150.00"));
        assertTrue(printed("balance of u2: 50.00"));
    }

    @Test
    public void aTransferTheBalanceCantCoverIsPaidByTheCard() throws Exception {
        recharged();
        // 500.00 is above the 200.00 balance, so the cashier starts on the card; the chooser
        // opened by 更换 lists the balance as insufficient with 200.00 left, and picking the card
        // pays from it.
        h.run("wallet pay TRANSFER 500.00 u2\nwallet cashier\nwallet cashier 更换\nwallet cashier\nwallet cashier 工商银行储蓄卡(3446)\n"
                + "wallet cashier\nwallet keys 135790\n"
                + "wallet balance u1\nwallet balance u2");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 转账给*四, ¥500.00, 工商银行储蓄卡(3446), 更换]"));
        assertTrue(printed("cashier shows: [选择付款方式, 零钱\n余额不足, 剩余200.00, 工商银行储蓄卡(3446), 添加银行卡]"));
        assertTrue(printed("wallet callback: TRANSFER SUCCESS "));
        // The card pays the whole 500.00, so u1's balance stays at 200.00 while u2 receives
        // 500.00.
        assertTrue(printed("balance of u1: 200.00"));
        assertTrue(printed("balance of u2: 500.00"));
    }

    @Test
    public void withoutBalanceOrCardAPaymentOffersToBindACardAndEndsIfRefused() throws Exception {
        signIn();
        // This first payment runs with neither balance nor card, so the insufficient-balance
        // dialog follows the password; answering 确定 ends it with a FAIL callback carrying the
        // dialog's message, and u2 receives nothing.
        firstPay("TRANSFER 10.00 u2");
        h.run("wallet keys 135790\nwallet dialog 确定\nwallet balance u2");
        assertTrue(printed("dialog: 零钱余额不足"));
        assertTrue(printed("wallet callback: TRANSFER FAIL 零钱余额不足"));
        assertTrue(printed("balance of u2: 0.00"));
    }

    @Test
    public void aWithdrawalGoesToTheCardButNotBeyondTheBalance() throws Exception {
        recharged();
        // 300.00 exceeds the 200.00 balance, so the withdrawal fails even though a card is bound.
        h.run("wallet pay WITHHOLDING 300.00\nwallet keys 135790\nwallet dialog 确定");
        assertTrue(printed("dialog: 零钱余额不足"));
        assertTrue(printed("wallet callback: WITHHOLDING FAIL 零钱余额不足"));
        // 30.00 fits, goes to the card shown in the cashier, and leaves 200.00 - 30.00 = 170.00.
        h.run("wallet pay WITHHOLDING 30.00\nwallet cashier\nwallet keys 135790\nwallet balance u1");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 零钱提现, ¥30.00, 工商银行储蓄卡(3446), 更换]"));
        assertTrue(printed("wallet callback: WITHHOLDING SUCCESS "));
        assertTrue(printed("balance of u1: 170.00"));
    }

    @Test
    public void aRedEnvelopeIsSentFromTheBalance() throws Exception {
        recharged();
        // Sends 20.00 split into 3 envelopes from the balance: 200.00 - 20.00 = 180.00.
        h.run("wallet pay REDPACKET 20.00 3\nwallet cashier\nwallet keys 135790\nwallet balance u1");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 红包 3 个, ¥20.00, 零钱, 更换]"));
        assertTrue(printed("wallet callback: REDPACKET SUCCESS "));
        assertTrue(printed("balance of u1: 180.00"));
        // Compares the exact JSON, field order included, of the first envelope the server
        // recorded.
        assertEquals("{\"from\":\"u1\",\"amount\":\"20.00\",\"count\":3}", WalletStep.server.envelopes().get(0).toJSONString());
    }

    @Test
    public void anOnlinePaymentPaysTheMerchantOrIsCancelled() throws Exception {
        recharged();
        // The first payment finishes on the password alone; the second is dismissed with 取消, which
        // reports CANCEL with its message.
        h.run("wallet pay ONLINEPAY 12.50 书店\nwallet keys 135790\nwallet pay ONLINEPAY 1.00 书店\nwallet cashier 取消");
        assertTrue(printed("wallet callback: ONLINEPAY SUCCESS "));
        assertTrue(printed("wallet callback: ONLINEPAY CANCEL 用户取消"));
        // The merchant total stays 12.50, so the cancelled 1.00 never reached the server.
        assertEquals("12.50", WalletStep.server.merchant("书店"));
    }

    @Test
    public void anAppPaymentIsToldToBothCallbacks() throws Exception {
        recharged();
        // The lambda prints in the same code, status, msg layout as the wallet callback lines, so
        // both assertions expect the same trailing space.
        WalletPay.getInstance().setMServicePayCallback((code, status, msg) -> h.print("service callback: " + code + " " + status + " " + msg));
        h.run("wallet pay APP_PAY 8.00 书店\nwallet keys 135790");
        assertTrue(printed("wallet callback: APP_PAY SUCCESS "));
        assertTrue(printed("service callback: APP_PAY SUCCESS "));
        assertEquals("8.00", WalletStep.server.merchant("书店"));
    }

    @Test
    public void theHostChecksThePayPasswordAloneAfterACardPayment() throws Exception {
        recharged();
        // A password-only check: the cashier shows just cancel and the prompt, with no amount or
        // payment method, and after the wrong 246802 and a retry it still accepts 135790.
        h.run("wallet pay VALIDATE_PASSWORD\nwallet cashier\nwallet keys 246802\nwallet dialog 重试");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码]"));
        assertTrue(printed("dialog: 支付密码错误"));
        h.run("wallet keys 135790");
        assertTrue(printed("wallet callback: VALIDATE_PASSWORD SUCCESS "));
    }

    @Test
    public void aForgottenPasswordIsFoundFromTheCashierAndThePaymentGoesOn() throws Exception {
        recharged();
        // After the wrong password, the forgot-password path verifies the ID number, re-enters the
        // bound card's number and phone, confirms them by SMS and sets 975310 twice; the same
        // transfer is then paid with the new password.
        h.run("wallet pay TRANSFER 50.00 u2\nwallet keys 111111\nwallet dialog 忘记密码\n"
                + "type webox_edit_find_password 110101199003070011\nclick webox_btn_verify\nwait 1500\n"
                + "type webox_edit_card_number 6222020200112233446\ntype webox_edit_card_mobile 13800001234\n"
                + "click webox_btn_add_card_next\nwait 1500\nclick send\nwait 1500\n"
                + "wallet sms 13800001234 webox_edit_authentication_msg\nclick webox_btn_authentication_next\nwait 1500\n"
                + "type webox_pwd_edit 975310\nwait 1500\ntype webox_pwd_edit 975310\nwait 1500\n"
                + "wallet cashier\nwallet keys 975310\nwallet balance u2");
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 转账给*四, ¥50.00, 零钱, 更换]"));
        assertTrue(printed("wallet callback: TRANSFER SUCCESS "));
        assertTrue(printed("balance of u2: 50.00"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onceFacePayIsOnAPaymentIsConfirmedByTheFace() throws Exception {
        recharged();
        // Turns face pay on in the safety settings with a photo and one camera frame of the same
        // face, then pays by choosing face payment and confirming with another camera frame; no
        // password is typed for this payment.
        h.run("wallet photo examples/face_zhang.png\nwallet go ACCESS_SAFETY\nclick switch_face\nclick iv_start\n"
                + "wallet camera examples/face_zhang.png\nwait 800\nback\n"
                + "wallet pay ONLINEPAY 12.50 书店\nwallet cashier 使用人脸支付\nwallet cashier\nwallet cashier 确认支付\n"
                + "click iv_start\nwallet camera examples/face_zhang.png\nwait 800");
        // This showing follows the choice of 使用人脸支付: its confirm and use-password entries join the
        // usual ones.
        assertTrue(printed("cashier shows: [取消, 请输入支付密码, 付款给书店, ¥12.50, 零钱, 更换, 确认支付, 使用密码支付]"));
        assertTrue(printed("wallet callback: ONLINEPAY SUCCESS "));
        assertEquals("12.50", WalletStep.server.merchant("书店"));
    }
}
