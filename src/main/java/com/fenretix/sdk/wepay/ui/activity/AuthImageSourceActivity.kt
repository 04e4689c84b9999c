/*
 * Returns through setResult with code 17 and these extras: the uploaded path under image_idNo or
 * image_id_period, the local file under image_path, and UploadImgHandle.lastResult in a bundle
 * under idNo_front_data or idNo_back_data. The caller passes the side as the request code, so it
 * tells the two sides apart by request code 1 or 2.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.UploadImgHandle
import com.fenretix.sdk.wepay.utlis.showToast

/**
 * Picks a photo of one side of the ID card (1 portrait, 2 national emblem) from the album, has the
 * server read it, and returns (result code 17) the file and what was read.
 */
class AuthImageSourceActivity : BaseActivity() {
    private var side = 1

    override fun setContentView() {
        setContentView(R.layout.webox_activity_auth_image_source)
        // Any value other than 1 is treated as the emblem side, for both the title and the result
        // keys.
        side = intent.getIntExtra("type", 1)
        findViewById<Button>(R.id.webox_btn_album).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = if (side == 1) "身份证人像面" else "身份证国徽面"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Another request code, a cancelled pick or a result without a URI leaves the screen as it
        // is.
        if (requestCode != PICK || resultCode != Activity.RESULT_OK || uri == null) return
        // use closes the stream; bitmap is null when the provider gives no stream or the bytes do
        // not decode.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) {
            showToast("图片无法读取")
            return
        }
        showLoadingDialog()
        UploadImgHandle(this).toUploadImg(bitmap, "idcard_$side.png", object : UploadImgHandle.UploadResultInterface {
            override fun onUploadResult(imgPath: String, localPath: String) {
                hideLoadingDialog()
                val result = Intent()
                    .putExtra(if (side == 1) "image_idNo" else "image_id_period", imgPath)
                    .putExtra("image_path", localPath)
                val bundle = Bundle()
                // Read right after the callback, so it holds whatever UploadImgHandle last stored.
                bundle.putParcelable("data", UploadImgHandle.lastResult)
                result.putExtra(if (side == 1) "idNo_front_data" else "idNo_back_data", bundle)
                setResult(RESULT_ID_CARD, result)
                finish()
            }

            // Only the loading dialog is hidden; the screen stays open for another pick.
            override fun onUploadError(errorMsg: String) {
                hideLoadingDialog()
            }
        })
    }

    companion object {
        const val PICK = 1
        const val RESULT_ID_CARD = 17

        fun goAuthImageSourcePage(activity: Activity, type: Int) {
            activity.startActivityForResult(Intent(activity, AuthImageSourceActivity::class.java).putExtra("type", type), type)
        }
    }
}
