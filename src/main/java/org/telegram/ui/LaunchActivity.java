/*
 * Builds the screen stack inside a drawer container and picks the first screen by whether the
 * selected account is activated. Back presses, lifecycle calls, permission results and activity
 * results all go on to the ActionBarLayout. From onCreate until onDestroy it observes the global
 * showBulletin notification and shows type 1 posts as error bulletins on the top screen.
 * openAppLink resolves a user id from a link, from the controller's cache or by asking the server
 * for full user info, then hands the user to openUser, which opens the chat or a friend-request
 * screen.
 */
package org.telegram.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactSource;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.DrawerLayoutContainer;
import org.telegram.ui.Components.BulletinFactory;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.newlogin.LoginViewUtils;

/**
 * The app's only activity. Its content is the stack of screens (an ActionBarLayout inside the
 * drawer container with the side menu); it starts with the splash when an account is logged in and
 * with the login page when none is, and hands back presses, permission and activity results to the
 * screens. It shows the error bulletins that controllers post and opens the app's own tg2:// links.
 */
public class LaunchActivity extends Activity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Handed to actionBarLayout.init, so the layout and this activity work on the same list of
     * fragments.
     */
    private final ArrayList<BaseFragment> mainFragmentsStack = new ArrayList<>();
    private ActionBarLayout actionBarLayout;
    private DrawerLayoutContainer drawerLayoutContainer;
    public RecyclerListView sideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display metrics are measured before any view is built, and again in
        // onConfigurationChanged, so sizes taken in dp follow the current screen.
        AndroidUtilities.checkDisplaySize(this, getResources().getConfiguration());
        drawerLayoutContainer = new DrawerLayoutContainer(this);
        setContentView(drawerLayoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBarLayout = new ActionBarLayout(this);
        // The stack is bound here, before the first presentFragment call further down.
        actionBarLayout.init(mainFragmentsStack);
        actionBarLayout.setDrawerLayoutContainer(drawerLayoutContainer);
        drawerLayoutContainer.addView(actionBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sideMenu = new RecyclerListView(this);
        drawerLayoutContainer.setDrawerLayout(sideMenu);
        // Registered on the global center, so bulletins posted for any account reach this
        // activity; onDestroy removes the same observer.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.showBulletin);

        // Only the account selected at start-up decides between the splash screen and the login
        // page.
        int account = UserConfig.selectedAccount;
        if (UserConfig.getInstance(account).isClientActivated()) {
            // The app config load starts only for a logged-in account, before LauncherAdActivity
            // is shown.
            MessagesController.getInstance(account).loadAppConfig();
            actionBarLayout.presentFragment(new LauncherAdActivity());
        } else {
            actionBarLayout.presentFragment(LoginViewUtils.INSTANCE.loginPageActivity());
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.showBulletin);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] picks the bulletin kind and args[1] carries its text; only kind 1 is handled,
        // and every other kind is ignored here.
        if (id == NotificationCenter.showBulletin && (int) args[0] == 1) {
            showErrorBulletin((String) args[1]);
        }
    }

    private void showErrorBulletin(String text) {
        // With an empty stack there is no fragment to attach the bulletin to, so the message is
        // dropped.
        if (actionBarLayout.getLastFragment() != null) {
            BulletinFactory.of(actionBarLayout.getLastFragment()).createErrorBulletin(text).show();
        }
    }

    /** A user's QR link (tg2://user?id=): a friend request to that user, or the chat when already a contact. */
    public void openAppLink(Uri uri) {
        if (!"user".equals(uri.getHost())) {
            return;
        }
        long userId;
        try {
            // A missing id passes null to parseLong, which throws NumberFormatException, so a
            // missing id and a non-numeric id both end here with nothing shown.
            userId = Long.parseLong(uri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            return;
        }
        int account = UserConfig.selectedAccount;
        MessagesController controller = MessagesController.getInstance(account);
        // A user already in the controller opens at once, with no network request.
        TLRPC.User known = controller.getUser(userId);
        if (known != null) {
            openUser(known);
            return;
        }
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = new TLRPC.TL_inputUser();
        req.id.user_id = userId;
        // The reply is posted to the UI thread before it touches the controller or the fragments.
        // The response's users are put into the controller before openUser looks the user up again
        // by id. A reply that is neither a full user nor an error shows nothing.
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.TL_users_userFull) {
                controller.putUsers(((TLRPC.TL_users_userFull) response).users, false);
                openUser(controller.getUser(userId));
            } else if (error != null) {
                showErrorBulletin(error.text);
            }
        }));
    }

    private void openUser(TLRPC.User user) {
        // A contact goes straight to the chat or profile, opened from the top fragment. Anyone
        // else gets the apply screen, with from set to the QR source.
        if (user.contact) {
            MessagesController.openChatOrProfileWith(user, null, actionBarLayout.getLastFragment(), 0, false);
            return;
        }
        Bundle args = new Bundle();
        args.putLong("user_id", user.id);
        args.putInt("from", ContactSource.REQUEST_FROM_QR);
        actionBarLayout.presentFragment(new EditApplyInfoActivity(args));
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and reaches the fragment stack only when the drawer is
        // shut.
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
        // Forwarded without calling super.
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
