/*
 * Drawer toggle for MainActivity1 that hides the soft keyboard each time the drawer finishes
 * opening or closing. In each case the base ActionBarDrawerToggle handling runs first and a debug
 * log line is written.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import nsdl.npslite.activity.MainActivity1;

public class DrawerToggleListener extends androidx.appcompat.app.ActionBarDrawerToggle {

    public final MainActivity1 activity;

    /**
     * act is passed to the base toggle, while activity is used for the input service and the
     * current focus; callers may pass the same object for both.
     */
    public DrawerToggleListener(MainActivity1 activity, Activity act, DrawerLayout drawerLayout, Toolbar toolBar, int drawerOpen, int drawerClose) {
        super(act, drawerLayout, toolBar, drawerOpen, drawerClose);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The base call runs first, so the toggle's own state is updated before the keyboard is
        // hidden.
        super.onDrawerOpened(drawerView);
        Log.d("MainActivity1", "Drawer Opened");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the keyboard is then left as it is.
        if (imm != null) {
            try {
                // getCurrentFocus() is null when no view has focus; the exception is swallowed so
                // opening the drawer never fails over the keyboard.
                imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        Log.d("MainActivity1", "Drawer Closed");

        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // This hides the keyboard the same way as on open: with no focused view,
                // getCurrentFocus() returns null, and the NullPointerException that follows is
                // swallowed.
                imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }
}
