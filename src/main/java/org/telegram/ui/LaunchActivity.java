package org.telegram.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.DrawerLayoutContainer;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.newlogin.LoginViewUtils;

/**
 * The app's only activity. Its content is the stack of screens (an ActionBarLayout inside the
 * drawer container with the side menu); it starts with the splash when an account is logged in and
 * with the login page when none is, and hands back presses, permission and activity results to the
 * screens.
 */
public class LaunchActivity extends Activity {
    private final ArrayList<BaseFragment> mainFragmentsStack = new ArrayList<>();
    private ActionBarLayout actionBarLayout;
    private DrawerLayoutContainer drawerLayoutContainer;
    public RecyclerListView sideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtilities.checkDisplaySize(this, getResources().getConfiguration());
        drawerLayoutContainer = new DrawerLayoutContainer(this);
        setContentView(drawerLayoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.init(mainFragmentsStack);
        actionBarLayout.setDrawerLayoutContainer(drawerLayoutContainer);
        drawerLayoutContainer.addView(actionBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sideMenu = new RecyclerListView(this);
        drawerLayoutContainer.setDrawerLayout(sideMenu);

        int account = UserConfig.selectedAccount;
        if (UserConfig.getInstance(account).isClientActivated()) {
            MessagesController.getInstance(account).loadAppConfig();
            actionBarLayout.presentFragment(new LauncherAdActivity());
        } else {
            actionBarLayout.presentFragment(LoginViewUtils.INSTANCE.loginPageActivity());
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayoutContainer.isDrawerOpened()) {
            drawerLayoutContainer.closeDrawer(false);
        } else {
            actionBarLayout.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        actionBarLayout.onUserLeaveHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionBarLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        actionBarLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidUtilities.checkDisplaySize(this, newConfig);
        actionBarLayout.onConfigurationChanged(newConfig);
    }
}
