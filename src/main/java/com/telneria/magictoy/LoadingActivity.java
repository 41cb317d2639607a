/*
 * Splash screen: it shows the loading layout, waits 4 seconds on a Timer thread, then opens
 * MagicToy and finishes itself so that back does not return to it.
 */
package com.telneria.magictoy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity{
    // 定义等待时间为4秒
    private final static int WAIT_TIME = 4000;
    // 定时器
    private Timer waitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so the launch is posted
                // to the UI thread where activity calls belong.
                LoadingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        startMainActivity();
                    };
                });

            }

        }, WAIT_TIME);
    }

    private void startMainActivity() {

        Intent intent = new Intent(LoadingActivity.this, MagicToy.class);
        startActivity(intent);
        LoadingActivity.this.finish();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back, or the finish above) cancels the wait and ends its thread.
        waitTimer.cancel();
        super.onDestroy();
    }


}
