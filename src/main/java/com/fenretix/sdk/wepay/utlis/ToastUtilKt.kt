/*
 * Shows a short toast from any Context, without cancelling earlier ones.
 */
package com.fenretix.sdk.wepay.utlis

import android.content.Context
import android.widget.Toast

fun Context.showToast(text: String){
    Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
}
