/*
 * Shows the signed-in user's messages in a vertical list. onCreate attaches a 3D ResideMenu side
 * menu, wires the back arrow and the menu toggle, shows a non-cancelable progress dialog and then
 * calls GetMessages. GetMessages posts the app token and the stored user id, turns each entry of
 * the reply's "messages" array into a MessageObject and sets a MessagesAdapter on the
 * RecyclerView. Every path through GetMessages dismisses the progress dialog. Back closes an open
 * menu before finishing.
 */
package com.og5353.user;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.og5353.user.adapter.MessagesAdapter;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.MessageObject;
import com.og5353.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {

    /**
     * Members
     */
    private RecyclerView rv;
    /**
     * Filled only by GetMessages; entries are appended and the list is never cleared.
     */
    private List<MessageObject> messages;

    ResideMenu resideMenu;
    RelativeLayout layout_back_arrow;
    RelativeLayout layout_slidemenu;

    private Dialog progressDialog;
    private RotateLoading cusRotateLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // Uses R.layout.left_menu for both menu sides.
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Left swipes are disabled; the toggle below opens the menu from the right.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        layout_back_arrow = findViewById(R.id.layout_back_arrow);
        layout_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        new Common().SlideMenuDesign(resideMenu,MessagesActivity.this,"messages");
        layout_slidemenu = findViewById(R.id.layout_slidemenu);
        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu button toggles the menu: it closes an open menu and otherwise opens it
                // from the right.
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else {
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });

        /* Progress Dialog  */
        progressDialog = new Dialog(MessagesActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Not cancelable, so it stays on screen until GetMessages dismisses it.
        progressDialog.setCancelable(false);
        cusRotateLoading = progressDialog
                .findViewById(R.id.rotateloading_register);

        messages = new ArrayList<>();

        rv = findViewById(R.id.rv);

        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents.
        rv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // Shown before GetMessages starts; the callback and the offline branch both dismiss it.
        progressDialog.show();
        cusRotateLoading.start();


        GetMessages();

    }



    private void GetMessages(){

        // Reads the "id" that LoginActivity stores after a successful login; an empty string is
        // sent when it is absent.
        SharedPreferences userPref = PreferenceManager.getDefaultSharedPreferences(this);
        if(Common.isNetworkAvailable(this)){


            Ion.with(this)
                    .load(Url.GetMessages)
                    .setBodyParameter("app_token",Common.AppToken)
                    .setBodyParameter("id", userPref.getString("id",""))
                    .setBodyParameter("app_token",Common.AppToken)

                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, final String result) {

                            Log.d("GetMessages","GetMessages result= "+result);
                            JSONObject jsonObject = null;
                            // A null result adds nothing, but the dialog is still dismissed below.
                            if (result != null) {
                                try {
                                    jsonObject = new JSONObject(result);
                                    JSONArray jarr = jsonObject.getJSONArray("messages");
                                    // An empty array sets no adapter, so the list stays blank.
                                    if(jarr.length() != 0){
                                        for (int i = 0; i < jarr.length(); i++) {
                                            // Each element is passed to MessageObject as its JSON
                                            // text.
                                            messages.add(new MessageObject(jarr.get(i).toString()));
                                        }

                                        MessagesAdapter adapter = new MessagesAdapter(messages,MessagesActivity.this);
                                        rv.setAdapter(adapter);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }


                            progressDialog.dismiss();
                            cusRotateLoading.stop();

                        }
                    });

        }
        else{
            // With no network, the dialog is dismissed at once and the offline notice is shown
            // instead of sending a request.
            progressDialog.dismiss();
            cusRotateLoading.stop();
            Common.showInternetInfo(MessagesActivity.this,"");
        }



    }



    @Override
    public void onBackPressed() {

        // Back first closes an open side menu and only finishes the screen when the menu is
        // already closed.
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else{
            finish();
        }

    }

    /**
     * Wraps the context with ViewPump so inflated views pass through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //Set custom font
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
