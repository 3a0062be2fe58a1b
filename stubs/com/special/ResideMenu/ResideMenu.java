// Stand-in for the ResideMenu library (com.special.ResideMenu), which no registry serves: only the
// members that the app calls. The menu layout is shown over the activity while opened; swipe
// gestures and the 3D look are the library's and are accepted without effect.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final View leftMenu;
    private final View rightMenu;
    private boolean opened;

    public ResideMenu(Context context, int leftMenuLayout, int rightMenuLayout) {
        super(context);
        leftMenu = LayoutInflater.from(context).inflate(leftMenuLayout, this, false);
        rightMenu = LayoutInflater.from(context).inflate(rightMenuLayout, this, false);
        addView(leftMenu);
        addView(rightMenu);
        setClickable(true);
        setVisibility(GONE);
    }

    public void setBackground(int resource) {
        leftMenu.setBackgroundResource(resource);
        rightMenu.setBackgroundResource(resource);
    }

    public void attachToActivity(Activity activity) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeDirectionDisable(int direction) {
    }

    public void setUse3D(boolean use3D) {
    }

    public View getRightMenuView() {
        return rightMenu;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        leftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        rightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        opened = true;
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        opened = false;
        setVisibility(GONE);
    }
}
