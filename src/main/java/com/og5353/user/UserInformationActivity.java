/*
 * Shows the signed-in user's account summary: trip count, distance, score, cancellations, wallet
 * balance and referral code. onCreate fills in placeholder values, starts a POST of the stored id
 * and Common.AppToken to Url.UserInformation, and covers the screen with a non-cancellable
 * progress dialog that the response callback dismisses. The callback updates Common.MoneyAmount
 * and the text views, or shows a server error. The referral code view gates sharing an invitation
 * text and copying the code to the clipboard. The charge button opens ChargeMoneyActivity, and the
 * shared slide menu is toggled from the header.
 */
package com.og5353.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

    public class UserInformationActivity extends AppCompatActivity {
        ResideMenu resideMenu;
        RelativeLayout layout_slidemenu, layout_back_arrow;
        TextView txt_user_information;
        TextView txt_travel_number_value,txt_travel_number_title;
        TextView txt_travel_distance_value,txt_travel_distance_title;
        TextView txt_score_value,txt_score_title;
        TextView txt_discount_value,txt_discount_title;
        TextView txt_reagent_code_value,txt_reagent_code_title;
        TextView txt_money_value;
        Button charge_btn,share_app_btn;
        Typeface OpenSans_Bold, OpenSans_Regular;
        SharedPreferences userPref;
        RotateLoading cusRotateLoading;
        Dialog progressDialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_information);
            userPref = PreferenceManager.getDefaultSharedPreferences(UserInformationActivity.this);
            // A full-screen translucent dialog with cancelable set to false blocks Back and taps
            // until the request callback cancels it.
            progressDialog = new Dialog(UserInformationActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            cusRotateLoading = progressDialog.findViewById(R.id.rotateloading_register);

            layout_back_arrow = this.findViewById(R.id.layout_back_arrow);
            // attach to current activity;
            resideMenu = new ResideMenu(UserInformationActivity.this, R.layout.left_menu, R.layout.left_menu);
            // Left swipes are disabled; the header toggle opens the menu from the right side only.
            resideMenu.setBackground(R.drawable.background);
            resideMenu.attachToActivity(UserInformationActivity.this);
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            resideMenu.setUse3D(true);
            (new Common()).SlideMenuDesign(resideMenu,UserInformationActivity.this,"user information");
            layout_slidemenu = UserInformationActivity.this.findViewById(R.id.layout_slidemenu);
            layout_slidemenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resideMenu.isOpened()) {
                        resideMenu.closeMenu();
                    } else {
                        resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                    }
                }
            });

            layout_back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Both typefaces load the same asset file, so the views styled as bold and as regular
            // end up with one identical font.
            OpenSans_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
            OpenSans_Regular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

            txt_user_information = this.findViewById(R.id.txt_user_information);
            txt_travel_number_value = this.findViewById(R.id.txt_travel_number_value);
            txt_travel_number_title = this.findViewById(R.id.txt_travel_number_title);
            txt_travel_distance_value = this.findViewById(R.id.txt_travel_distance_value);
            txt_travel_distance_title = this.findViewById(R.id.txt_travel_distance_title);
            txt_score_value = this.findViewById(R.id.txt_score_value);
            txt_score_title = this.findViewById(R.id.txt_score_title);
            txt_discount_value = this.findViewById(R.id.txt_discount_value);
            txt_discount_title = this.findViewById(R.id.txt_discount_title);
            txt_travel_distance_title = this.findViewById(R.id.txt_travel_distance_title);
            charge_btn = this.findViewById(R.id.charge_btn);
            share_app_btn = this.findViewById(R.id.share_app_btn);
            txt_money_value = this.findViewById(R.id.txt_money_value);
            txt_reagent_code_value = this.findViewById(R.id.txt_reagent_code_value);
            txt_reagent_code_title=this.findViewById(R.id.txt_reagent_code_title);

            txt_user_information.setTypeface(OpenSans_Bold);
            txt_travel_number_value.setTypeface(OpenSans_Regular);
            txt_travel_number_title.setTypeface(OpenSans_Bold);
            txt_travel_distance_value.setTypeface(OpenSans_Regular);
            txt_travel_distance_title.setTypeface(OpenSans_Bold);
            txt_score_value.setTypeface(OpenSans_Regular);
            txt_score_title.setTypeface(OpenSans_Bold);
            txt_discount_value.setTypeface(OpenSans_Regular);
            txt_discount_title.setTypeface(OpenSans_Bold);
            txt_travel_distance_title.setTypeface(OpenSans_Bold);
            charge_btn.setTypeface(OpenSans_Bold);
            share_app_btn.setTypeface(OpenSans_Bold);
            txt_reagent_code_value.setTypeface(OpenSans_Bold);
            txt_reagent_code_title.setTypeface(OpenSans_Bold);


            charge_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(UserInformationActivity.this,ChargeMoneyActivity.class);
                    startActivity(intent);
                }
            });

            share_app_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The code view starts empty and is filled only by the response, so sharing
                    // does nothing until the request succeeds; a null key shows -, which is
                    // non-empty and does let sharing proceed.
                    if (!(txt_reagent_code_value.getText().toString().trim().length()==0)) {


                        // The shared text uses the share_key saved in preferences at login, not
                        // the share_user_key shown on screen.
                        String shareBody = "tbtaxi سامانه درخواست آنلاین خودرو است  با معرفی اپلیکیشن به دوستان خود با نصب و کار در آن از تخفیف سایت استفاده کنید.   \n   کد قرعه کشی و تخفیف شما: " + userPref.getString("share_key", "") + "\n" + " لینک دانلود :https://cafebazaar.ir/app/com.og5353.user" + "\n";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "tbtaxi");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_ctapp_reagent_code)));
                    }
                }
            });

            txt_reagent_code_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies whatever is displayed, which is - when the server sent a null key.
                    if (!(txt_reagent_code_value.getText().toString().trim().length()==0)) {
                        setClipboard(txt_reagent_code_value.getText().toString());
                    }
                }
            });


            txt_travel_number_value.setText("0 عدد ");
            txt_travel_distance_value.setText("0 کیلومتر ");
            txt_score_value.setText("0");
            txt_discount_value.setText("0");
            // Shows the balance already held in Common, set at login, until the refreshed value
            // replaces it.
            txt_money_value.setText(Common.MoneyAmount + " تومان ");
            txt_reagent_code_value.setText("");
            // The request is only started here; its callback runs later and dismisses the dialog
            // shown on the next lines.
            GetUserInformation();
            progressDialog.show();
            cusRotateLoading.start();



        }

        /**
         * Unlike Support, a closed menu leads to finish() rather than the default back handling.
         */
        @Override
        public void onBackPressed() {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            } else {
                finish();
            }
        }

        private void GetUserInformation() {
            String userId;
            // An empty id is sent when none was saved at login.
            userId = userPref.getString("id", "");
            Log.e("UserInformation",
                    "UserInformation UserID = " + userId);

            Future<JsonObject> responseInformation;
            // setTimeout takes milliseconds: 1000 * 60 * 60 is 3,600,000 ms, one hour, so the
            // blocking dialog can stay up that long on a stalled request.
            responseInformation = Ion.with(UserInformationActivity.this)
                    .load(Url.UserInformation)
                    .setTimeout(1000 * 60 * 60)
                    .setBodyParameter("id", userId)
                    .setBodyParameter("app_token", Common.AppToken)
                    .asJsonObject();

            responseInformation
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            Log.e("UserInformation",
                                    "UserInformation = " + result + "==" + e);

                            // The dialog is dismissed before the result is checked, so it closes
                            // on failure as well as on success.
                            progressDialog.cancel();
                            cusRotateLoading.stop();
                            if (e == null) {


                                Log.e("UserInformation",
                                        "UserInformation JSON = " + result);
                                // A JSON null amount resets the balance to 0; for example amount
                                // 5000 sets Common.MoneyAmount to 5000, and the wallet text below
                                // becomes 5000 followed by the currency suffix.
                                if (!(result.get("amount").isJsonNull())) {
                                    Common.MoneyAmount = result.get("amount").getAsInt();
                                } else {
                                    Common.MoneyAmount = 0;
                                }

                                // A null distance falls back to the same zero text used as the
                                // placeholder in onCreate.
                                if (!(result.get("distance").isJsonNull())) {
                                    txt_travel_distance_value.setText(result.get("distance").getAsString() + " کیلومتر ");
                                } else {
                                    txt_travel_distance_value.setText("0 کیلومتر ");
                                }
                                // These three fields are read without null checks; the score view
                                // shows final_amount with the currency suffix and the discount
                                // view shows the cancel_travel count.
                                txt_travel_number_value.setText(result.get("complete_travel").getAsString() + " عدد ");
                                txt_score_value.setText(result.get("final_amount").getAsString() + " تومان ");
                                txt_discount_value.setText(result.get("cancel_travel").getAsString() + " عدد ");
                                // Displays the balance just stored, so the wallet text and
                                // Common.MoneyAmount stay equal.
                                txt_money_value.setText(Common.MoneyAmount + " تومان ");
                                if (!(result.get("share_user_key").isJsonNull())) {
                                    txt_reagent_code_value.setText(result.get("share_user_key").getAsString());
                                } else {
                                    txt_reagent_code_value.setText("-");
                                }
                            } else {
                                Common.showMkError(UserInformationActivity.this,
                                        getResources().getString(R.string.server_error));
                            }

                        }
                    });
        }

        private void setClipboard(String text) {
            // HONEYCOMB is API level 11; devices below it only have the text-only clipboard in
            // android.text, newer ones use ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.code_copied), Toast.LENGTH_SHORT)
                        .show();


            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Copied Text", text);
                // The label Copied Text is only the clip's description; the clip's content is the
                // code passed in.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.code_copied), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        /**
         * Routes view inflation through ViewPump's interceptors, matching the other activities.
         */
        @Override
        protected void attachBaseContext(Context newBase) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }

    }
