/*
 * Base for each screen: it keeps the screen's views, its action bar and its place in an
 * ActionBarLayout, and gives lifecycle and transition hooks an empty or default body for
 * subclasses to override. setParentLayout binds a screen to a layout and rebuilds views whose
 * Context no longer matches; presentFragment, finishFragment and showAsSheet move screens through
 * a layout's stack. Dialogs go through showDialog, which keeps one visibleDialog per screen.
 * Account services are looked up through currentAccount, which is fixed when the screen is
 * constructed.
 */
package org.telegram.ui.ActionBar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationsController;
import org.telegram.messenger.RpmController;
import org.telegram.messenger.SessionTokenController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;

/**
 * One screen of the app. An ActionBarLayout keeps the screens as a stack: it creates a screen's
 * view with createView, shows the top one and calls the lifecycle methods below as screens are
 * presented and closed.
 */
public abstract class BaseFragment {
    /**
     * Shared by all screens; each constructor takes the next value, so the first screen gets 1 and
     * each later one a new guid.
     */
    private static int lastClassGuid = 0;

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    /**
     * Read once at construction: a screen stays on the account selected when it was made, and
     * every service getter at the end uses it.
     */
    protected int currentAccount = UserConfig.selectedAccount;
    protected int classGuid;
    protected Bundle arguments;
    protected Dialog visibleDialog;
    /** The dialog this screen lives in when it was shown as a sheet. */
    protected Dialog parentDialog;
    protected boolean inPreviewMode;
    protected boolean inBubbleMode;
    protected boolean inMenuMode;
    protected boolean fragmentBeginToShow;
    /** The screen paints its own background; otherwise the layout puts a white one under it. */
    protected boolean hasOwnBackground;
    /**
     * Only stored here; isRemovingFromStack and setRemovingFromStack read and write it.
     */
    private boolean removingFromStack;
    /**
     * Starts opaque white; setNavigationBarColor only stores the value.
     */
    private int navigationBarColor = 0xffffffff;

    public BaseFragment() {
        // The guid tags this screen's network requests, which onFragmentDestroy cancels together.
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(Bundle args) {
        this();
        arguments = args;
    }

    /**
     * Subclasses build and return their content view here; this default gives none.
     */
    public View createView(Context context) {
        return null;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public int getClassGuid() {
        return classGuid;
    }

    public boolean isSwipeBackEnabled(MotionEvent event) {
        return true;
    }

    public void setInBubbleMode(boolean value) {
        inBubbleMode = value;
    }

    public boolean isInBubbleMode() {
        return inBubbleMode;
    }

    public boolean isInPreviewMode() {
        return inPreviewMode;
    }

    public void setInPreviewMode(boolean value) {
        inPreviewMode = value;
    }

    public void setInMenuMode(boolean value) {
        inMenuMode = value;
    }

    public void onPreviewOpenAnimationEnd() {
    }

    public boolean hideKeyboardOnShow() {
        return true;
    }

    /** Drops the views, so that the next showing builds them again. */
    public void clearViews() {
        // Each view is removed from its parent before its reference is dropped, so no stale copy
        // stays in the hierarchy; parentLayout is cleared too, so the next setParentLayout sees a
        // change and makes a new action bar.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
            fragmentView = null;
        }
        if (actionBar != null) {
            ViewGroup parent = (ViewGroup) actionBar.getParent();
            if (parent != null) {
                parent.removeView(actionBar);
            }
            actionBar = null;
        }
        parentLayout = null;
    }

    public void onRemoveFromParent() {
    }

    public void setParentLayout(ActionBarLayout layout) {
        // Nothing happens when the layout is the same, so repeated calls keep the existing views.
        if (parentLayout != layout) {
            parentLayout = layout;
            // The content view leaves its old parent, after the onRemoveFromParent hook, and is
            // dropped when the new layout has another Context, since a view belongs to the Context
            // that made it; a null layout detaches it but keeps it.
            if (fragmentView != null) {
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if (parent != null) {
                    onRemoveFromParent();
                    parent.removeView(fragmentView);
                }
                if (parentLayout != null && parentLayout.getContext() != fragmentView.getContext()) {
                    fragmentView = null;
                }
            }
            // The action bar is kept across layouts that share a Context; it is removed and
            // dropped only when the Context differs.
            if (actionBar != null && parentLayout != null && parentLayout.getContext() != actionBar.getContext()) {
                ViewGroup parent = (ViewGroup) actionBar.getParent();
                if (parent != null) {
                    parent.removeView(actionBar);
                }
                actionBar = null;
            }
            // A fresh bar is made whenever a layout is set and none is left, and it is linked back
            // to this screen.
            if (parentLayout != null && actionBar == null) {
                actionBar = createActionBar(parentLayout.getContext());
                actionBar.parentFragment = this;
            }
        }
    }

    /**
     * Default colours come from Theme, giving a 0xff527da3 bar with white icons and title;
     * subclasses override this for other looks.
     */
    public ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context);
        actionBar.setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault));
        actionBar.setItemsBackgroundColor(Theme.getColor(Theme.key_actionBarDefaultSelector), false);
        actionBar.setItemsColor(Theme.getColor(Theme.key_actionBarDefaultIcon), false);
        actionBar.setTitleColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        return actionBar;
    }

    public void movePreviewFragment(float dy) {
    }

    public void finishPreviewFragment() {
        finishFragment();
    }

    public void finishFragment() {
        finishFragment(true);
    }

    /** Closes this screen: the top one goes back to the screen below, any other leaves the stack. */
    public void finishFragment(boolean animated) {
        ActionBarLayout layout = getParentLayout();
        // Does nothing when the screen has no layout or is no longer in the stack.
        if (layout == null || !layout.fragmentsStack.contains(this)) {
            return;
        }
        if (layout.getLastFragment() == this) {
            layout.closeLastFragment(animated);
        } else {
            removeSelfFromStack();
        }
    }

    /** Closes the top screen; this fragment keeps its layout, so it can still present the next screen. */
    public void finishLastFragment() {
        // The layout is read before closing and written back after, so whatever the close does to
        // parentLayout, this screen still points at the same layout.
        ActionBarLayout layout = getParentLayout();
        if (layout != null) {
            layout.closeLastFragment(false);
            parentLayout = layout;
        }
    }

    public void removeSelfFromStack() {
        ActionBarLayout layout = getParentLayout();
        if (layout != null) {
            layout.removeFragmentFromStack(this);
        }
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        // Cancels every request tagged with this screen's guid, then disables the action bar; an
        // override that skips super leaves those requests running.
        getConnectionsManager().cancelRequestsForGuid(classGuid);
        if (actionBar != null) {
            actionBar.setEnabled(false);
        }
    }

    public boolean needDelayOpenAnimation() {
        return false;
    }

    public void resumeDelayedFragmentAnimation() {
    }

    public void onUserLeaveHint() {
    }

    public void onResume() {
    }

    public void onPause() {
        // Dismisses only a dialog that is showing and that dismissDialogOnPause lets go, which is
        // true by default; a subclass returning false keeps the dialog across the pause.
        if (visibleDialog != null && visibleDialog.isShowing() && dismissDialogOnPause(visibleDialog)) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** True lets the layout close this screen; false keeps it (the screen handled the press). */
    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void saveSelfArgs(Bundle args) {
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * The layout itself, typed as the FrameLayout it extends; null while detached.
     */
    public FrameLayout getLayoutContainer() {
        return parentLayout;
    }

    public boolean presentFragmentAsPreview(BaseFragment fragment) {
        return presentFragment(fragment);
    }

    public boolean presentFragmentAsPreviewWithMenu(BaseFragment fragment, ActionBarPopupWindow.ActionBarPopupWindowLayout menu) {
        return presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        ActionBarLayout layout = getParentLayout();
        // Checked in order: allowPresentFragment first, then a layout must exist, and only then
        // does the layout decide and its answer is returned.
        return allowPresentFragment() && layout != null && layout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    public Activity getParentActivity() {
        ActionBarLayout layout = getParentLayout();
        // Null whenever the screen has no layout, so getContext and the helpers below do nothing
        // or return null then.
        return layout != null ? layout.getParentActivity() : null;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public void setParentActivityTitle(CharSequence title) {
        Activity activity = getParentActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getParentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void dismissCurrentDialog() {
        if (visibleDialog == null) {
            return;
        }
        // Any exception from dismiss is swallowed and the field is cleared anyway, so a failing
        // dialog never blocks the next one.
        try {
            visibleDialog.dismiss();
        } catch (Exception ignore) {
        }
        visibleDialog = null;
    }

    public boolean dismissDialogOnPause(Dialog dialog) {
        return true;
    }

    public boolean canBeginSlide() {
        return true;
    }

    public void onBeginSlide() {
    }

    public void onSlideProgress(boolean isOpen, float progress) {
    }

    public void onTransitionAnimationProgress(boolean isOpen, float progress) {
    }

    public void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        // Records whether this transition opens the screen for isBeginToShow; an override that
        // skips super leaves that value stale.
        fragmentBeginToShow = isOpen;
    }

    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    public void onBecomeFullyVisible() {
    }

    public int getPreviewHeight() {
        return -1;
    }

    public void onBecomeFullyHidden() {
    }

    public AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    public Dialog showDialog(Dialog dialog) {
        return showDialog(dialog, false, null);
    }

    public Dialog showDialog(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        return showDialog(dialog, false, onDismissListener);
    }

    /** Shows the dialog in place of any other this screen shows; null when the screen is gone. */
    public Dialog showDialog(Dialog dialog, boolean allowInTransition, DialogInterface.OnDismissListener onDismissListener) {
        // Returns null without showing anything when the dialog is null or the screen has no
        // layout or activity.
        if (dialog == null || getParentLayout() == null || getParentActivity() == null) {
            return null;
        }
        // One dialog per screen: the current one is dismissed before the new one takes its place.
        dismissCurrentDialog();
        visibleDialog = dialog;
        visibleDialog.setCanceledOnTouchOutside(true);
        // This replaces any dismiss listener set on the dialog before; on dismissal the caller's
        // listener runs first, then the onDialogDismiss hook.
        visibleDialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(d);
            }
            onDialogDismiss((Dialog) d);
            // The identity check keeps the dismissal of an earlier dialog from clearing the field
            // once a newer one has taken its place.
            if (d == visibleDialog) {
                visibleDialog = null;
            }
        });
        visibleDialog.show();
        return visibleDialog;
    }

    public void onDialogDismiss(Dialog dialog) {
    }

    public Dialog getVisibleDialog() {
        return visibleDialog;
    }

    public void setVisibleDialog(Dialog dialog) {
        // Only records the dialog: it is not shown and gets no dismiss listener, so nothing clears
        // this field when it closes.
        visibleDialog = dialog;
    }

    public boolean extendActionMode(Menu menu) {
        return false;
    }

    public void saveKeyboardPositionBeforeTransition() {
    }

    public Animator getCustomSlideTransition(boolean topFragment, boolean backAnimation, float distanceToMove) {
        return null;
    }

    public boolean shouldOverrideSlideTransition(boolean topFragment, boolean backAnimation) {
        return false;
    }

    public void prepareFragmentToSlide(boolean topFragment, boolean beginSlide) {
    }

    public void setProgressToDrawerOpened(float v) {
    }

    /** Shows the fragment in a sheet of its own over this screen. */
    public ActionBarLayout[] showAsSheet(BaseFragment fragment) {
        // Returns null when there is no activity to host the sheet.
        Activity activity = getParentActivity();
        if (activity == null) {
            return null;
        }
        // The new layout sits in a one-element array, which is also what the method returns.
        ActionBarLayout[] actionBarLayout = new ActionBarLayout[]{new ActionBarLayout(activity)};
        Dialog sheet = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
        // The sheet's layout starts with an empty stack of its own, and the fragment is presented
        // at once without animation.
        actionBarLayout[0].init(new ArrayList<>());
        actionBarLayout[0].setSheet(sheet);
        actionBarLayout[0].presentFragment(fragment, false, true);
        // Lets the presented screen reach the dialog that holds it.
        fragment.parentDialog = sheet;
        sheet.setContentView(actionBarLayout[0]);
        sheet.setOnDismissListener(d -> {
            fragment.onPause();
            fragment.onFragmentDestroy();
        });
        // The sheet becomes this screen's visible dialog, so it replaces any dialog shown before
        // and is dismissed by onPause like any other.
        showDialog(sheet);
        return actionBarLayout;
    }

    public boolean hasForceLightStatusBar() {
        return false;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public void setNavigationBarColor(int color) {
        navigationBarColor = color;
    }

    public boolean isBeginToShow() {
        return fragmentBeginToShow;
    }

    public Theme.ResourcesProvider getResourceProvider() {
        return null;
    }

    public boolean allowPresentFragment() {
        return true;
    }

    public boolean isRemovingFromStack() {
        return removingFromStack;
    }

    public void setRemovingFromStack(boolean b) {
        removingFromStack = b;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public ArrayList<ThemeDescription> getThemeDescriptions() {
        // A new empty list on each call; screens with themable views return their own.
        return new ArrayList<>();
    }

    public void setTitleOverlayText(String title, int titleId, Runnable action) {
        if (actionBar != null) {
            actionBar.setTitleOverlayText(title, titleId, action);
        }
    }

    public int getThemedColor(String key) {
        // With no provider, the default here, the key resolves through Theme's own colours.
        return Theme.getColor(key, getResourceProvider());
    }

    /**
     * Each getter looks up the per-account instance for currentAccount on every call, so it
     * follows the account this screen was made for.
     */
    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    public RpmController getRpmController() {
        // The instance comes from the Kotlin companion object of RpmController.
        return RpmController.Companion.getInstance(currentAccount);
    }

    public SessionTokenController getSessionTokenController() {
        return SessionTokenController.getInstance(currentAccount);
    }
}
