/*
 * Keeps one process-wide list of screens that add and remove themselves. Each finish method closes
 * every listed screen of exactly the named classes that is not already finishing.
 */
package com.fenretix.sdk.wepay.utlis;

import android.app.Activity;

import com.fenretix.sdk.wepay.ui.activity.AddBankCardActivity;
import com.fenretix.sdk.wepay.ui.activity.AuthenticationPhoneActivity;
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's open screens, so a finished flow can close the steps that led to it.
 */
public class ActivityManager {
    private static final ActivityManager manager = new ActivityManager();
    /**
     * Keeps duplicates: adding a screen twice lists it twice, and each removeActivity takes out
     * one entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getActivityManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    private void finishAll(Class<?> clazz) {
        // Loops over a copy so removeActivity calls made while screens finish cannot disturb the
        // loop.
        for (Activity a : new ArrayList<>(activities)) {
            // Exact class match: subclasses of the named screen are left open.
            if (a.getClass() == clazz && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    public void finishCheckPwdActivity() {
        finishAll(CheckPwdActivity.class);
    }

    /** The card-adding steps: card number and phone check. */
    public void finishAuthActivity() {
        finishAll(AddBankCardActivity.class);
        finishAll(AuthenticationPhoneActivity.class);
    }

    public void finishAuthAndCheckActivity() {
        finishAuthActivity();
        finishCheckPwdActivity();
    }
}
