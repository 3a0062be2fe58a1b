/*
 * Reads an amount the user types and, when it is not blank, opens the backend payment address from
 * Url in whatever app handles ACTION_VIEW, with the stored user id and the amount as query
 * parameters. A blank amount only shows a toast and opens nothing. The context is wrapped by
 * ViewPump before the activity attaches to it.
 */
package com.og5353.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.og5353.user.utils.Url;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** Takes an amount and opens the backend's payment page for the user and that amount. */
public class ChargeMoneyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        EditText edit_amount = findViewById(R.id.edit_amount);
        findViewById(R.id.pay_btn).setOnClickListener(v -> {
            // The text is trimmed, so input of only spaces counts as empty; for example "  "
            // becomes "" and gives the please_enter_amount toast.
            String amount = edit_amount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, R.string.please_enter_amount, Toast.LENGTH_SHORT).show();
                return;
            }
            // appendQueryParameter encodes each value and keeps call order, so id "1" and amount
            // "50000" give payment?id=1&amount=50000. An id missing from the default preferences
            // is sent as an empty value.
            Uri page = Uri.parse(Url.payment).buildUpon()
                    .appendQueryParameter("id", PreferenceManager.getDefaultSharedPreferences(this).getString("id", ""))
                    .appendQueryParameter("amount", amount)
                    .build();
            // The page is handed to another app, so this screen learns nothing of the payment's
            // result.
            startActivity(new Intent(Intent.ACTION_VIEW, page));
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen in attachBaseContext, before any layout is inflated, for ViewPump
        // to see the inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
