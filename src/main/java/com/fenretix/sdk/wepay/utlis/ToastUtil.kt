/*
 * Keeps at most one toast from this helper on screen, because each new message cancels the
 * previous one held in mToast.
 */
package com.fenretix.sdk.wepay.utlis

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var mToast : Toast?= null

    /**
     * 显示Toast提示
     */
    fun showToast(context: Context,text:String){
        if(null != mToast){
            mToast!!.cancel()
            mToast = null
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        mToast!!.show()
    }
}
