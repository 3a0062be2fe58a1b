/*
 * Holds session fields that all screens set and read as mutable statics (mobile, credentials,
 * token, balance, cab details). It also holds helpers the screens call alike: a connectivity
 * check, error reporting through toasts, a check that a backend reply parses as JSON, an inline
 * error panel that hides on the next edit, device-token registration through Ion, and wiring of
 * the side-menu entries. The statics are not synchronized and keep whatever the last writer set;
 * the tests overwrite them too, for example AppToken in loginAs.
 */
package com.og5353.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.og5353.user.MessagesActivity;
import com.og5353.user.OurSupportActivity;
import com.og5353.user.R;
import com.og5353.user.Support;
import com.og5353.user.UserInformationActivity;
import com.special.ResideMenu.ResideMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/** The state that the screens share, and the calls that they make alike. */
public class Common {

    public static String Mobile = "";
    public static String Password = "";
    public static String Name = "";
    public static String UserName = "";
    public static String Email = "";
    public static String Gender = "";
    public static String AppToken = "";
    public static String url = "";
    public static String appversion = "";
    /**
     * Starts as 0 until a screen stores the balance; SplashActivityTest expects 25000 after a
     * saved login for user 1.
     */
    public static int MoneyAmount;
    /**
     * Stays null until some screen assigns it, so readers must not assume it is set.
     */
    public static JSONArray CabDetail;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is also how the tests
        // simulate being offline. Both a null result and a network that is not connected give
        // false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showLoginRegisterMkError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Delegates to the same long toast, so login errors and other errors look the same to the
     * user.
     */
    public static void showMkError(Activity activity, String message) {
        showLoginRegisterMkError(activity, message);
    }

    public static void showInternetInfo(Activity activity, String message) {
        // trim removes the joining space when message is empty, so showInternetInfo(activity, "")
        // shows only the no_internet text.
        showLoginRegisterMkError(activity, (activity.getString(R.string.no_internet) + " " + message).trim());
    }

    /** True where the reply reads as JSON; otherwise shows a server error and is false. */
    public static boolean ShowHttpErrorMessage(Activity activity, String reply) {
        try {
            // nextValue returns the reply's first value: "abc" yields a String and "42" a Number,
            // so only an object or an array counts as success. A null reply skips parsing and
            // falls through to the error.
            Object value = reply == null ? null : new JSONTokener(reply).nextValue();
            if (value instanceof org.json.JSONObject || value instanceof JSONArray) {
                return true;
            }
        } catch (JSONException e) {
            // A parse failure is only logged and then takes the same server_error toast path as a
            // reply that parses but is not an object or array.
            Log.e("Common", "reply is not JSON: " + e.getMessage());
        }
        showMkError(activity, activity.getString(R.string.server_error));
        return false;
    }

    public static void showMKPanelError(Activity activity, String message, RelativeLayout panel, TextView title, Typeface typeface) {
        title.setText(message);
        if (typeface != null) {
            title.setTypeface(typeface);
        }
        // Any pending animation is cleared first, so the panel is simply shown with the new title.
        panel.clearAnimation();
        panel.setVisibility(View.VISIBLE);
    }

    /** Hides the error panel once the user types in the field. */
    public static void ValidationGone(Activity activity, final RelativeLayout panel, EditText field) {
        // Every call adds another listener, so calling it twice on one field leaves two listeners
        // hiding the same panel. Only afterTextChanged acts, and it fires on any change, including
        // clearing the field or a setText from code.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                panel.clearAnimation();
                panel.setVisibility(View.GONE);
            }
        });
    }

    /** Sends the device id saved under "user_UUID" as the logged-in user's device token. */
    public static void setDevice_token(Context context) {
        // The id and the device id come from default preferences, and missing keys are sent as
        // empty strings. AppToken is read from the static at call time, so it must be set before
        // this runs.
        SharedPreferences userPref = PreferenceManager.getDefaultSharedPreferences(context);
        Ion.with(context)
                .load(Url.device_token)
                .setBodyParameter("id", userPref.getString("id", ""))
                .setBodyParameter("device_token", userPref.getString("user_UUID", ""))
                .setBodyParameter("app_token", AppToken)
                .asString()
                .setCallback((e, result) -> Log.d("device_token", result + "==" + e));
    }

    /**
     * Gives each entry of the side menu its screen; the entry of the screen named by {@code screen}
     * ("user information", "messages", "support", "web site") only closes the menu.
     */
    public void SlideMenuDesign(final ResideMenu resideMenu, final Activity activity, String screen) {
        // names, entries and screens are parallel arrays matched by index. An entry added or moved
        // in one array must be added or moved at the same position in the other two.
        String[] names = {"user information", "messages", "support", "web site"};
        int[] entries = {R.id.menu_user_information, R.id.menu_messages, R.id.menu_support, R.id.menu_web_site};
        Class<?>[] screens = {UserInformationActivity.class, MessagesActivity.class, OurSupportActivity.class, Support.class};
        View menu = resideMenu.getRightMenuView();
        for (int i = 0; i < entries.length; i++) {
            // The target is fixed once per entry when the menu is wired. It is null for the entry
            // whose name equals screen, so that entry only closes the menu. If screen matches no
            // name, every entry navigates.
            final Class<?> target = names[i].equals(screen) ? null : screens[i];
            menu.findViewById(entries[i]).setOnClickListener(v -> {
                resideMenu.closeMenu();
                if (target != null) {
                    activity.startActivity(new Intent(activity, target));
                }
            });
        }
    }
}
