/*
 * Builds a QR code screen from intent extras. The nickname and shown id go into text views and the
 * avatar is loaded. The payload made by HandleQRCodeScanUtil.qrContent is drawn as a 360 by 360
 * black-and-white bitmap. If encoding throws WriterException, the id text view shows the raw
 * payload instead.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.other;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.HandleQRCodeScanUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码: the user's (or group's, isgroup) QR code, which HandleQRCodeScanUtil reads back,
 * with the avatar, name and the id shown (extras userid, userAvatar: the user id, nickName).
 */
public class QRcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // False when the extra is absent, so a plain start shows a user code.
        boolean isGroup = getIntent().getBooleanExtra("isgroup", false);
        String shownId = getIntent().getStringExtra("userid");
        // The userAvatar extra carries the user id, used for the avatar lookup and, for non-group
        // codes, as the QR payload.
        String userId = getIntent().getStringExtra("userAvatar");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("nickName"));
        ((TextView) findViewById(R.id.tv_userid)).setText(getString(R.string.qr_user_id, shownId));
        AvatarHelper.getInstance().displayAvatar(getIntent().getStringExtra("nickName"), userId, findViewById(R.id.iv_avatar), true);
        // Groups encode the shown id from the userid extra; users encode the id from the
        // userAvatar extra.
        String content = HandleQRCodeScanUtil.qrContent(isGroup, isGroup ? shownId : userId);
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 360, 360)));
        } catch (WriterException e) {
            ((TextView) findViewById(R.id.tv_userid)).setText(content);
        }
    }

    /**
     * Maps each module of the matrix to one pixel in row-major order, at index y * width + x; in a
     * 360-wide matrix, module (5, 2) lands at 725.
     */
    private static Bitmap toBitmap(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
