/*
 * Lets a signed-in user pick a support category, type a description and post it to the support
 * endpoint, with a slide-out menu for navigation. A string field holds the screen state, either
 * "main" or "write". In "main", a tap on any category row switches to the second header, shows the
 * form and sets the title; in "write", only the send button does anything. The back arrows and the
 * system back key return to "main" and clear the title and text, so every path must change the
 * headers, form and state together. makePostRequest reads the title and description, and its
 * callback closes the progress dialog that was shown just before it.
 */
package com.og5353.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OurSupportActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout layout_slidemenu;
    private RelativeLayout layout_back_arrow;
    private RelativeLayout layout_back_arrow2;
    private RelativeLayout header;
    private RelativeLayout header2;


    private TextView  txt_box_problem;
    private TextView txt_recipe_problem;
    private TextView txt_pickup_problem;
    private TextView txt_car_problem;
    private TextView txt_driver_problem;
    private TextView txt_price_problem;
    private TextView txt_app_problem;
    private TextView txt_support_problem;

    private TextView txt_problem_title;
    private TextView txt_problem_description;
    private EditText et_problem_description;

    private Button send_button;

    private Dialog progressDialog;
    private RotateLoading cusRotateLoading;

    private RelativeLayout rlMainView;
    private TextView tvTitle;
    private RelativeLayout rl_form;

    private Typeface Roboto_Bold;
    private Typeface OpenSans_Regular;
    private Typeface regularRoboto;


    private SharedPreferences userPref;
    private ResideMenu resideMenu;
    /**
     * Category code from the table below, -1 until a row is tapped. The request posts the title
     * text, not this number.
     */
    private int currentCategory;
    /**
     * Holds "main" (category list, first header) or "write" (form, second header). It is compared
     * with equals, so onCreate must set it before the first click or onClick would throw.
     */
    private String supportActivityState;

    //  -1 => corrupt or first time
    //   1 => support_box_problem
    //   2 => support_recipe_problem
    //   3 => support_pickup_problem
    //   4 => support_car_problem
    //   5 => support_driver_problem
    //   6 => support_price_problem
    //   7 => support_app_problem
    //   8 => support_problem


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_support);

        // Read later only for the "id" value sent as user_id.
        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        //================widget========================
        header = findViewById(R.id.layout_header);
        // The screen starts in list mode: first header shown, second hidden, form hidden. This
        // matches the "main" state set further down.
        header.setVisibility(View.VISIBLE);
        header2 = findViewById(R.id.layout_header2);
        header2.setVisibility(View.GONE);
        layout_slidemenu = findViewById(R.id.layout_slidemenu);
        layout_back_arrow = findViewById(R.id.layout_back_arrow);
        layout_back_arrow2 = findViewById(R.id.layout_back_arrow2);

        txt_box_problem = findViewById(R.id.txt_box_problem);
        txt_recipe_problem = findViewById(R.id.txt_recipe_problem);
        txt_pickup_problem = findViewById(R.id.txt_pickup_problem);
        txt_car_problem=findViewById(R.id.txt_car_problem);
        txt_driver_problem=findViewById(R.id.txt_driver_problem);
        txt_price_problem = findViewById(R.id.txt_price_problem);
        txt_app_problem = findViewById(R.id.txt_app_problem);
        txt_support_problem = findViewById(R.id.txt_support_problem);

        txt_problem_title = findViewById(R.id.txt_problem_title);
        txt_problem_description = findViewById(R.id.txt_problem_description);
        et_problem_description = findViewById(R.id.et_problem_description);

        send_button = findViewById(R.id.send_button);
        rl_form = findViewById(R.id.rl_form);
        rl_form.setVisibility(View.GONE);

        //-------------ProgressBar------------------------------------------------------------
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog cannot be cancelled by the user, so it only closes through
        // progressDialog.cancel() in the request callback.
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        cusRotateLoading = progressDialog.findViewById(R.id.rotateloading_register);

        rlMainView = findViewById(R.id.rlMainView);
        tvTitle = findViewById(R.id.tvTitle);
        //=====================resideMenu==========================
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Left swipe is disabled; the menu is opened toward the right by the menu button below.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        new Common().SlideMenuDesign(resideMenu,OurSupportActivity.this,"support");
        //=====================Listener==========================
        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The menu button toggles the menu, so a second tap closes it.
                if(resideMenu.isOpened()){
                    resideMenu.closeMenu();
                }else{
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });
        layout_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Delegates to onBackPressed so the arrow follows the same menu-then-state rules
                // as the system back key.
                onBackPressed();
            }
        });
        layout_back_arrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same reset as the "write" branch of onBackPressed; the two must be kept
                // in step.
                supportActivityState = "main";
                txt_problem_title.setText("");
                et_problem_description.setText("");
                rl_form.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                header2.setVisibility(View.GONE);
            }
        });
        // The eight category rows and the send button share one onClick, which tells them apart by
        // view id.
        txt_box_problem.setOnClickListener(this);
        txt_recipe_problem.setOnClickListener(this);
        txt_pickup_problem.setOnClickListener(this);
        txt_car_problem.setOnClickListener(this);
        txt_driver_problem.setOnClickListener(this);
        txt_price_problem.setOnClickListener(this);
        txt_app_problem.setOnClickListener(this);
        txt_support_problem.setOnClickListener(this);
        send_button.setOnClickListener(this);

        //-------------intial-----------------------------------------------------------------------------------------
        currentCategory = -1;
        supportActivityState = "main";

        // Font
        OpenSans_Regular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        // All three typeface fields load the same asset file.
        regularRoboto = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");


    }

    @Override
    public void onClick(View v) {
        // The state is switched before the id is checked. A tap from a view not listed in the
        // switch still moves to "write" and shows the form, with the title left unchanged.
        if(supportActivityState.equals("main")) {
            supportActivityState = "write";
            header.setVisibility(View.GONE);
            header2.setVisibility(View.VISIBLE);

            switch (v.getId()) {
                case R.id.txt_box_problem:
                    currentCategory = 1;
                    txt_problem_title.setText(getResources().getString(R.string.support_box_problem));
                    break;
                case R.id.txt_recipe_problem:
                    currentCategory = 2;
                    txt_problem_title.setText(getResources().getString(R.string.support_recipe_problem));
                    break;
                case R.id.txt_pickup_problem:
                    currentCategory = 3;
                    txt_problem_title.setText(getResources().getString(R.string.support_pickup_problem));
                    break;
                case R.id.txt_car_problem:
                    currentCategory = 4;
                    txt_problem_title.setText(getResources().getString(R.string.support_car_problem));
                    break;
                case R.id.txt_driver_problem:
                    currentCategory = 5;
                    txt_problem_title.setText(getResources().getString(R.string.support_driver_problem));
                    break;
                case R.id.txt_price_problem:
                    currentCategory = 6;
                    txt_problem_title.setText(getResources().getString(R.string.support_price_problem));
                    break;
                case R.id.txt_app_problem:
                    currentCategory = 7;
                    txt_problem_title.setText(getResources().getString(R.string.support_app_problem));
                    break;
                // The last row also opens the dialer with Url.phone filled in. ACTION_DIAL only
                // prefills the number, so no call permission is needed. If no app can handle it,
                // the error is logged and the form still opens.
                case R.id.txt_support_problem:
                    currentCategory = 8;
                    txt_problem_title.setText(getResources().getString(R.string.support_problem));
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:"+ Url.phone));
                        startActivity(callIntent);
                    }catch (Exception e){
                        Log.e("e", e.toString());
                    }
                    break;
            }
            rl_form.setVisibility(View.VISIBLE);


        } else if(supportActivityState.equals("write")) {
            switch (v.getId()) {
                case R.id.send_button:
                    // An empty description does nothing and shows no message; whitespace-only text
                    // counts as non-empty and is sent.
                    if(!et_problem_description.getText().toString().isEmpty()) {
                        // The dialog is shown before the asynchronous request; each branch of the
                        // callback cancels it.
                        progressDialog.show();
                        makePostRequest();
                    }
                    break;
            }
        }
    }

    private void makePostRequest(){
        // The category sent is the visible title string, for example the support_box_problem
        // resource text after the first row is tapped.
        String category = txt_problem_title.getText().toString();
        String description = et_problem_description.getText().toString();

         // Posts the four values as body parameters. user_id falls back to "" when no "id" is
         // stored in preferences.
         Ion.with(this)
                    .load(Url.support_add)
                    .setBodyParameter("user_id", userPref.getString("id", ""))
                    .setBodyParameter("support_cat", category)
                    .setBodyParameter("support_text", description)
                    .setBodyParameter("app_token", Common.AppToken)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A transport error or an unparsable body shows the failure toast and
                            // closes the dialog. It returns early so result is never read while
                            // null.
                            if (e != null || result == null) {
                                Toast.makeText(OurSupportActivity.this, "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                                Log.e("SERVER_RES-E", String.valueOf(e));
                                progressDialog.cancel();
                                return;
                            }
                            Log.d("support", result.toString());
                            // Only a "status" that equals the JSON string "fail" counts as
                            // failure. A missing status or any other value, such as "ok" or 1,
                            // takes the success branch.
                            if(!new JsonPrimitive("fail").equals(result.get("status"))) {
                                Log.e("SERVER_RES", result.toString());
                                Toast.makeText(OurSupportActivity.this, "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f \u0648 \u062f\u0631 \u062d\u0627\u0644 \u0631\u0633\u06cc\u062f\u06af\u06cc \u0627\u0633\u062a.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OurSupportActivity.this, "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                                Log.e("SERVER_RES-E", result.toString());
                            }
                            // After either outcome the screen stays in "write" with the text kept,
                            // so tapping send again posts the same message again.
                            progressDialog.cancel();
                        }
                    });
    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first, so back with the menu open never leaves or resets the
        // form.
        if(resideMenu.isOpened()) {
            resideMenu.closeMenu();

        } else if(supportActivityState.equals("main")) {
            finish();
        } else if(supportActivityState.equals("write")) {
            supportActivityState = "main";
            txt_problem_title.setText("");
            et_problem_description.setText("");
            rl_form.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            header2.setVisibility(View.GONE);
        }
    }

    //******************************************** fonts ********************************************
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }




}
