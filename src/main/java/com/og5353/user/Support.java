/*
 * Shows a web page inside a WebView, with the shared slide-out menu attached. The page address is
 * Url.site unless Common.url holds a non-empty override. The WebViewClient toasts every load
 * error, and shows a loading notice whenever a page starts. JavaScript, DOM storage and zoom
 * controls are enabled and caching is turned off. Back closes an open menu before leaving.
 */
package com.og5353.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;
import com.special.ResideMenu.ResideMenu;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

    public class Support extends AppCompatActivity {

        private WebView mWebview;
        ResideMenu resideMenu;
        RelativeLayout layout_slidemenu, layout_back_arrow;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_support);
            String url_server = Url.site;
            final Activity activity = this;
            mWebview = findViewById(R.id.web_view);

            // An empty Common.url keeps the default site address.
            if (!Common.url.equals("")) {
                url_server = Common.url;
            }
            layout_back_arrow = this.findViewById(R.id.layout_back_arrow);
            layout_back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // attach to current activity;
            resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
            // The menu is built with the same layout for both sides, but left swipes are disabled
            // and the header toggle only ever opens it from the right.
            resideMenu.setBackground(R.drawable.background);
            resideMenu.attachToActivity(this);
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            resideMenu.setUse3D(true);
            (new Common()).SlideMenuDesign(resideMenu, Support.this, "web site");
            layout_slidemenu = Support.this.findViewById(R.id.layout_slidemenu);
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
            mWebview.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
//show errors here
                    Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The request-based callback used on newer platforms forwards to the older
                    // overload, so both report errors the same way, with a toast of the
                    // description.
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Shown on every page start, including links followed inside the WebView, not
                    // only the first load.
                    Toast.makeText(Support.this, "در حال لود...", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            mWebview.loadUrl(url_server);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setDomStorageEnabled(true);
            mWebview.getSettings().setSupportZoom(true);
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setDisplayZoomControls(true);
            mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            mWebview.getSettings().setLoadsImagesAutomatically(true);
            mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // LOAD_NO_CACHE makes every load bypass the HTTP cache and fetch from the network.
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // This local variable shadows the field, and its listener replaces the one set
            // earlier, so tapping the back arrow finishes the activity directly without first
            // closing an open menu.
            RelativeLayout layout_back_arrow = this.findViewById(R.id.layout_back_arrow);
            layout_back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        @Override
        public void onBackPressed() {
            // Back first collapses an open menu; only with the menu closed does the default
            // behavior leave the activity.
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            } else {
                super.onBackPressed();
            }
        }
        /**
         * Routes view inflation through ViewPump's interceptors, as the other screens do.
         */
        @Override
        protected void attachBaseContext(Context newBase) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
    }
