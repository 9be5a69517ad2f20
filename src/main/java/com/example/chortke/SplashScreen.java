/*
 * Shows a splash sequence driven by three one-shot timers. The logo fades in at once, the logo
 * layout rotates in at 3.8 s, the version text fades in at 5 s, and at 6 s MainActivity starts and
 * this activity finishes. Timer tasks run on their own threads, so view work is passed to the UI
 * thread, and onDestroy cancels any timers still pending.
 */
package com.example.chortke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {
    LinearLayout layout_chortke_logo;

    ImageView imgLogo;

    TextView tv_version;

    private Animation animFade;

    private Animation animRotate;

    private Animation fade_in_version;

    private Timer timer_logo_chortke;

    private Timer timer_version;

    private Timer timer_activity_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash_screen);
            layout_chortke_logo = findViewById(R.id.layout_chortke_logo);
            imgLogo = findViewById(R.id.imgLogo);
            tv_version = findViewById(R.id.tv_version);
            animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_splash);
            animFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_logo_splash);
            fade_in_version = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_version);
            imgLogo.setVisibility(View.VISIBLE);
            imgLogo.startAnimation(animFade);
            timer_logo_chortke = new Timer();
            timer_logo_chortke.schedule(new TimerTask() {
                @Override
                public void run() {
                    // View changes must run on the UI thread, while the TimerTask runs on the
                    // Timer's own thread.
                    SplashScreen.this.runOnUiThread(() -> {
                        layout_chortke_logo.setVisibility(View.VISIBLE);
                        layout_chortke_logo.startAnimation(animRotate);
                    });
                }
            }, 3800);
            timer_version = new Timer();
            timer_version.schedule(new TimerTask() {
                @Override
                public void run() {
                    SplashScreen.this.runOnUiThread(() -> {
                        // The version string comes from ChortkeInfo and is shown after a fixed
                        // label.
                        @SuppressLint("DefaultLocale") String version = ChortkeInfo.getVersion();
                        tv_version.setText("نگارش : " + version);
                        tv_version.setVisibility(View.VISIBLE);
                        tv_version.startAnimation(fade_in_version);
                    });
                }
            }, 5000);

            // Each Timer owns a thread and runs its task once. All are cancelled in onDestroy. The 6000 ms
            // delay leaves the version visible for about one second.
            timer_activity_next = new Timer();
            timer_activity_next.schedule(new TimerTask() {
                @Override
                public void run() {
                    // startActivity and finish are called straight from the Timer thread with no
                    // UI-thread hop; finishing removes the splash, so Back from MainActivity does
                    // not return to it.
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 6000);
        } catch (Exception e) {
            // A failure here is only logged; timers already scheduled still fire, and if the last
            // timer was never created the screen does not move on.
            Log.d("test", "error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that failed before a timer was made; cancelling a
        // timer whose task already ran has no effect, and cancelling early stops MainActivity
        // being started after the splash is gone.
        if (timer_logo_chortke != null) timer_logo_chortke.cancel();
        if (timer_version != null) timer_version.cancel();
        if (timer_activity_next != null) timer_activity_next.cancel();
        super.onDestroy();
    }
}
