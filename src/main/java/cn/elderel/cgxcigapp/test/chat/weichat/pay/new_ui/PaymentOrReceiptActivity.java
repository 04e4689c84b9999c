/*
 * Shows a reused user-info layout titled with the receipt text and the userId passed in the
 * launching intent.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.pay.new_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/** Pay or receive: the code others pay this user by (the user's id). */
public class PaymentOrReceiptActivity extends BaseActivity {
    /**
     * The intent puts the id under the "userId" extra that onCreate reads back; without that
     * extra, getStringExtra returns null and the field shows empty.
     */
    public static void start(Context ctx, String userId) {
        Intent intent = new Intent(ctx, PaymentOrReceiptActivity.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity_user_info);
        ((TextView) findViewById(R.id.tvName)).setText(R.string.receipt_payment);
        ((TextView) findViewById(R.id.tvUserId)).setText(getIntent().getStringExtra("userId"));
    }
}
