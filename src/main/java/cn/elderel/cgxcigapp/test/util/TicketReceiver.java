/*
 * Passes each received broadcast's action and extras to Hlog.i and does nothing else with the
 * intent.
 */
package cn.elderel.cgxcigapp.test.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 购票广播 ("ccgxBuyTickerAction") 的接收者
 */
public class TicketReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Hlog.i("TicketReceiver:" + intent.getAction() + " " + intent.getExtras());
    }
}
