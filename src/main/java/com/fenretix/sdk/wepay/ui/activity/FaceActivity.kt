/*
 * Runs a portrait-authentication screen built from two fragment slots. The top slot shows a start
 * page or a result page, and the bottom slot shows a button fragment that is told which state is
 * active. It opens in the start state, and onActivityResult then picks start for any non-OK
 * result, carrying the code, or result for RESULT_OK. Backing out reports a cancel to the
 * WalletPay callback when a business code was supplied.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.fragment.BottomButtonFragment
import com.fenretix.sdk.wepay.ui.fragment.ResultFragment
import com.fenretix.sdk.wepay.ui.fragment.StartPageFragment

class FaceActivity : BaseActivity() {

    companion object {

        /**
         * Key under which a non-OK result code is handed to the start page.
         */
        val EXTRA_RESULT_CODE = "extra_result_code"

        /**
         * State values, also sent to the bottom fragment as extra_state.
         */
        val STATE_START = 0
        val STATE_RESULT = 1
    }

    private var mBottomButtonFragment: BottomButtonFragment? = null
    private var mResultFragment: ResultFragment? = null
    private var mStartPageFragment: StartPageFragment? = null
    private var currentBusinessCode = ""
    private var businessCode = ""

    override fun setContentView() {
        setContentView(R.layout.webox_activity_face)

        switchFragment(STATE_START, intent)

        currentBusinessCode = intent.getStringExtra("currentBusinessCode") ?: ""
        businessCode = intent.getStringExtra("businessCode") ?: ""
    }

    override fun initActionBar() {
        val titleView: TextView = findViewById(R.id.webox_toolbar_name)
        titleView.setText("人像认证")
        super.initActionBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // requestCode is not checked. Any result other than RESULT_OK, such as RESULT_CANCELED,
        // returns to the start page with that code attached, and a null data gets an empty intent
        // to hold it.
        if (resultCode != Activity.RESULT_OK) {
            val intent = data ?: Intent()
            intent.putExtra(EXTRA_RESULT_CODE, resultCode)
            switchFragment(STATE_START, intent)
        } else {
            switchFragment(STATE_RESULT, data)
        }


    }


    private fun switchFragment(state: Int, data: Intent?) {
        val fm: FragmentManager = supportFragmentManager
        val transaction = fm.beginTransaction()

        if (state == STATE_START) {
            // Each fragment is created once and reused, so later switches only merge new extras
            // into its arguments and replace it back in.
            if (mStartPageFragment == null) {
                mStartPageFragment = StartPageFragment()
            }
            setFragmentArguments(mStartPageFragment, data)
            transaction.replace(R.id.layout_top, mStartPageFragment!!)
        } else if (state == STATE_RESULT) {
            if (mResultFragment == null) {
                mResultFragment = ResultFragment()
            }
            setFragmentArguments(mResultFragment, data)
            transaction.replace(R.id.layout_top, mResultFragment!!)
        }

        if (mBottomButtonFragment == null) {
            mBottomButtonFragment = BottomButtonFragment()
        }
        val intent = data ?: Intent()
        // extra_state is added after the top fragment's arguments were merged, and on the same
        // intent, so a non-null caller intent such as the activity's own gains this extra too.
        intent.putExtra("extra_state", state)
        setFragmentArguments(mBottomButtonFragment, intent)
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment!!)

        // Allows committing even after state is saved, as can happen when a result arrives; the
        // change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    private fun setFragmentArguments(fragment: Fragment?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // Copies only into an arguments bundle that already exists; with no intent, no extras, no
        // fragment or no arguments, it returns unchanged.
        val bundle: Bundle = intent.extras ?: return
        if (fragment == null) {
            return
        }
        if (fragment.arguments == null) {
            return
        }

        fragment.arguments!!.putAll(bundle)
    }

    override fun onBackPressed() {
        // Cancel is reported only when businessCode is non-empty and updateCertificate is absent
        // or empty, and only if a callback is registered.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode")) && TextUtils.isEmpty(intent.getStringExtra("updateCertificate"))) {
            WalletPay.getInstance().walletPayCallback
                ?.callback(intent.getStringExtra("businessCode"), Status.CANCEL.name, "用户取消")
        }


        super.onBackPressed()
    }
}
