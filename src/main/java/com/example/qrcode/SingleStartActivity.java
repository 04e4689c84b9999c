/*
 * Blocks rapid repeated launches from an activity: startActivityForResult records when a launch
 * begins and drops further launches for five seconds. The timestamp is cleared when the activity
 * resumes, restarts or stops, so the block ends once the launched screen takes over or this one
 * returns. allowMultiStart turns the check off.
 */
package com.example.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public abstract class SingleStartActivity extends AppCompatActivity {
    private static final String TAG = "SingleStartActivity";
    private boolean forceSingleStart = true;
    private long startingTime = 0L;
    private static final int MIN_START_DELAY_TIME = 5000;

    protected void allowMultiStart() {
        forceSingleStart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetStarting();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resetStarting();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resetStarting();
    }

    public void resetStarting() {
        this.startingTime = 0L;
    }

    private boolean isStarting() {
        // Zero means no launch is pending. For example, after a launch at 10,000 ms, a call at
        // 14,999 ms is blocked and one at 15,000 ms passes.
        return startingTime != 0 && (System.currentTimeMillis() - startingTime) < MIN_START_DELAY_TIME;
    }

    // Ignores further starts while a previous start is still within MIN_START_DELAY_TIME.
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (forceSingleStart && isStarting()) {
            Log.d(TAG, "startActivityForResult: ignored startingTime == " + startingTime);
            return;
        }

        startingTime = System.currentTimeMillis();

        Log.d(TAG, "startActivityForResult() called startingTime == " + startingTime);
        super.startActivityForResult(intent, requestCode, options);
    }
}
