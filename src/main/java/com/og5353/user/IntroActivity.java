/*
 * Shows the introduction layout; its button records in the "intro" preferences file that the intro
 * has been seen, then closes the screen. sendIntent starts it from any other activity.
 */
package com.og5353.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** The first-run introduction, shown over the mobile-number screen until it is dismissed once. */
public class IntroActivity extends AppCompatActivity {

    public static void sendIntent(Activity activity) {
        activity.startActivity(new Intent(activity, IntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_btn).setOnClickListener(v -> {
            // The "is_showed" flag in the "intro" file is what IntroActivityTest and
            // RecoverPasswordActivityTest depend on: once it is true, the mobile-number screen no
            // longer starts this one. apply writes in the background, and finish follows at once
            // without waiting for it.
            getSharedPreferences("intro", 0).edit().putBoolean("is_showed", true).apply();
            finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
