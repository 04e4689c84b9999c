/*
 * Lists the user's bound bank cards and lets them add a card or long-press one to delete it.
 * fetchData attaches the adapter and listeners, then calls getAllCardList, which fetches cards on
 * an IO thread and applies them on the main thread, switching between the list and an empty view.
 * The same fetch reruns when a launched screen returns result code 99, or when a finishing
 * ActivityRefreshEvent names this class. Pressing back reports a cancel for the card-list auth
 * type to the WalletPay callback before closing.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.AuthTypeName
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.adapter.AbsRVAdapter
import com.fenretix.sdk.wepay.ui.adapter.CardRlAdapter
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.empty.EmptyView
import com.fenretix.sdk.wepay.utlis.LogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BankCardActivity : BaseActivity() {
    /**
     * Assigned only in fetchData, so getAllCardList and the long-click listener need fetchData to
     * have run first.
     */
    lateinit var adapter: CardRlAdapter
    /**
     * Starts empty and is given to the adapter; a successful fetch replaces this reference with
     * the server list rather than filling it, and the adapter's data is reassigned to match.
     */
    var data: ArrayList<Card> = ArrayList()
    /**
     * Lets anonymous listener objects refer to the activity, since `this` inside them means the
     * listener.
     */
    val activity: BankCardActivity = this
    override fun setContentView() {
        setContentView(R.layout.webox_activity_bank_card)
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = getString(R.string.title_my_bank_card)
    }

    override fun fetchData() {
        findViewById<RecyclerView>(R.id.rl).layoutManager = LinearLayoutManager(applicationContext)
        adapter = CardRlAdapter(applicationContext, data)
        adapter.setOnItemLongClickListener(object : AbsRVAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View?, position: Int) {
                val alert = Alert2ChooseDialog()
                // The tapped position goes to the confirm listener together with this activity, so
                // deleting happens only once the user confirms.
                alert.setOnConfirmClickListener(OnConfirmDeleteListener(activity, position))
                alert.showMessage(activity, getString(R.string.delete_card),
                    getString(R.string.cancel), getString(R.string.confirm))
            }
        })
        findViewById<RecyclerView>(R.id.rl).adapter = adapter
        findViewById<Button>(R.id.add).setOnClickListener {
            // Opens the password check first, with sourceType 1 and a flag saying the request came
            // from this card screen.
            startActivity(Intent(applicationContext, CheckPwdActivity::class.java).putExtra("sourceType", 1).putExtra("isBankCardActivity",true).putExtra("toolBarTitle","添加银行卡"))
        }
        getAllCardList();
    }
    private fun getAllCardList() {
        // Taken before the request so the success path can log how long the fetch took.
        val allCardListStartTime = System.currentTimeMillis()
        showLoadingDialog()
        RetrofitClient.getInstance()
            .create(applicationContext, WepayApi::class.java)
            .getAllBankCards(RequestBean.IsEncryption(true))
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Consumer<Beans.BindList?> {
                override fun accept(bindList: Beans.BindList?) {
                    // A null or empty card list clears whatever the adapter showed before, shows
                    // the empty view and stops early.
                    if (bindList!!.bindCards == null || bindList.bindCards!!.size <= 0) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        findViewById<EmptyView>(R.id.empty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rl).visibility = View.GONE
                        hideLoadingDialog()
                        return
                    }

                    // For example, three returned cards make the list visible, hide the empty view
                    // and give the adapter all three.
                    data = bindList.bindCards!!
                    val hasCard = data.size
                    findViewById<RecyclerView>(R.id.rl).visibility = View.VISIBLE
                    findViewById<EmptyView>(R.id.empty).visibility = View.GONE
                    adapter.data = data
                    adapter.notifyDataSetChanged()
                    // Default 0 means no start time was passed, so no timing is logged. With
                    // startTime 1000, request start 3500 and now 4000, it logs 500 ms for the
                    // request and 3000 ms for the whole SDK flow.
                    val startTime = intent.getLongExtra("startTime", 0L)
                    if (startTime != 0L) {
                        // Looks up the AuthTypeName constant that has the same name as the
                        // AuthType; valueOf throws if no such name exists.
                        val code = AuthTypeName.valueOf(AuthType.ACCESS_CARDlIST.name).code
                        var allTime = System.currentTimeMillis() - allCardListStartTime
                        LogUtil.d("$code" + "业务的总时间:${allTime}")
                        allTime = System.currentTimeMillis() - startTime
                        LogUtil.d("SDk" + "$code" + "业务的总时间:${allTime}")

                    }
                    hideLoadingDialog()
                }
            }, FailedFlowable(activity))
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 99 triggers a reload; any other result leaves the list as it is.
        if (resultCode == 99) {
            getAllCardList()
        }
    }
    override fun onEvent(event: ActivityRefreshEvent) {
        // The event must name this class and be a finish event; either one alone does not reload.
        if (event.getActivity() == BankCardActivity::class.java && event.isFinish()) {
            getAllCardList()
        }
    }

    override fun onBackPressed() {
        // Uses a safe call, so a missing callback is skipped, and it fires before super closes the
        // screen.
        WalletPay.getInstance().walletPayCallback?.callback(AuthType.ACCESS_CARDlIST.name, Status.CANCEL.name, "用户取消")
        super.onBackPressed()
    }
}
