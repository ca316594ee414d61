/*
 * Keeps an ordered list of screens and shows only the last one, building a fresh page frame for it
 * each time it comes to the top. presentFragment and closeLastFragment move screens on and off the
 * end of the list and run their lifecycle callbacks in a fixed order. destroy finishes screens
 * that have left the list, either at once or later. The activity's lifecycle, back key, results
 * and configuration changes go to the top screen only. init must supply the list first; until then
 * presentFragment returns false and getLastFragment returns null.
 */
package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.MainActivity;

/**
 * The stack of screens. Only the top screen's view is attached; presenting pauses the one below
 * (or, with removeLast, destroys it) and closing the top one brings the one below back.
 */
public class ActionBarLayout extends FrameLayout {
    /**
     * Index 0 is the bottom screen and the last index is the visible one. init stores the caller's
     * list itself, so changes made here are seen by whoever passed it in.
     */
    public ArrayList<BaseFragment> fragmentsStack;
    private DrawerLayoutContainer drawerLayoutContainer;
    private Dialog sheet;

    public ActionBarLayout(Context context) {
        super(context);
    }

    public void init(ArrayList<BaseFragment> stack) {
        fragmentsStack = stack;
    }

    public Activity getParentActivity() {
        // Walks down the chain of wrapped base contexts until it meets an Activity. Activity is
        // itself a ContextWrapper, so the check inside the loop catches it. Returns null when the
        // chain ends in a context that wraps nothing.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setDrawerLayoutContainer(DrawerLayoutContainer container) {
        drawerLayoutContainer = container;
    }

    public DrawerLayoutContainer getDrawerLayoutContainer() {
        return drawerLayoutContainer;
    }

    /** The dialog this layout lives in when it was opened with BaseFragment.showAsSheet. */
    void setSheet(Dialog dialog) {
        sheet = dialog;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack == null || fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    /** The screen's view, with its action bar on top unless the screen took the bar out. */
    private View createPage(BaseFragment fragment) {
        // Reuses the view the screen built on an earlier showing and calls createView only the
        // first time. State kept in that view therefore survives being covered and shown again.
        View view = fragment.fragmentView;
        if (view == null) {
            view = fragment.createView(getContext());
            fragment.fragmentView = view;
        }
        FrameLayout page = new FrameLayout(getContext());
        if (!fragment.hasOwnBackground) {
            page.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        }
        if (view != null) {
            // A view can have only one parent, and the previous page frame may still hold this
            // one, so it is taken out of that frame before joining the new one.
            detach(view);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ActionBar actionBar = fragment.actionBar;
            if (actionBar != null && actionBar.shouldAddToContainer()) {
                // Pushes the content down by the bar's height so the bar does not cover it. When
                // the bar is not added here, the content starts at the top.
                params.topMargin = ActionBar.getCurrentActionBarHeight();
            }
            page.addView(view, params);
        }
        ActionBar actionBar = fragment.actionBar;
        if (actionBar != null && actionBar.shouldAddToContainer()) {
            // The bar is added after the content, so FrameLayout draws it on top.
            detach(actionBar);
            page.addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return page;
    }

    private static void detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void showPage(BaseFragment fragment) {
        // Drops the old page so that one page stays attached. The old frame is not reused;
        // createPage takes the screen's views out of it.
        removeAllViews();
        addView(createPage(fragment), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        // Returns false with no side effects when there is no screen or init has not run.
        if (fragment == null || fragmentsStack == null) {
            return false;
        }
        fragment.setParentLayout(this);
        // A screen that refuses to be created is unlinked again and never enters the stack.
        if (!fragment.onFragmentCreate()) {
            fragment.setParentLayout(null);
            return false;
        }
        BaseFragment previous = getLastFragment();
        if (fragment.hideKeyboardOnShow() && previous != null && previous.fragmentView != null) {
            AndroidUtilities.hideKeyboard(previous.fragmentView.findFocus());
        }
        // The new screen is pushed and shown before the one below is paused, so getLastFragment
        // already returns the new screen while previous.onPause runs.
        fragmentsStack.add(fragment);
        showPage(fragment);
        if (previous != null) {
            previous.onPause();
            if (removeLast) {
                fragmentsStack.remove(previous);
                // With removeLast the covered screen is dropped from the stack.
                // forceWithoutAnimation makes destroy end it at once rather than passing that step
                // to runOnUIThread.
                destroy(previous, !forceWithoutAnimation);
            }
        }
        fragment.onResume();
        // No real transition runs here, so the start and end callbacks fire back to back, flagged
        // as opening.
        fragment.onTransitionAnimationStart(true, false);
        fragment.onTransitionAnimationEnd(true, false);
        fragment.onBecomeFullyVisible();
        // Only a covered screen that stays on the stack is told it is hidden; a destroyed one is
        // not.
        if (previous != null && !removeLast) {
            previous.onBecomeFullyHidden();
        }
        return true;
    }

    /** Stacks the screen without showing it; showLastFragment shows the top one. */
    public boolean addFragmentToStack(BaseFragment fragment) {
        // Unlike presentFragment, this neither calls onFragmentCreate nor pauses or hides the
        // screen below.
        fragment.setParentLayout(this);
        fragmentsStack.add(fragment);
        return true;
    }

    public void showLastFragment() {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            showPage(fragment);
        }
    }

    /** Shows the screen at this place of the stack and resumes it. */
    public void showFragment(int index) {
        if (fragmentsStack == null || index < 0 || index >= fragmentsStack.size()) {
            return;
        }
        // The screen that was showing is not paused and the stack order is unchanged, so the shown
        // screen need not be the top one.
        BaseFragment fragment = fragmentsStack.get(index);
        showPage(fragment);
        fragment.onResume();
    }

    /** Closes the top screen; the last screen closes the activity (or the sheet it lives in). */
    public void closeLastFragment(boolean animated) {
        BaseFragment top = getLastFragment();
        if (top == null) {
            return;
        }
        // The last screen is never popped. If there is a sheet it is dismissed, otherwise the host
        // activity finishes. The screen stays on the stack and gets no onPause.
        if (fragmentsStack.size() == 1) {
            if (sheet != null) {
                sheet.dismiss();
            } else if (getParentActivity() != null) {
                getParentActivity().finish();
            }
            return;
        }
        // The top screen is paused and removed before destroy. The new top is then shown and
        // resumed, with transition callbacks flagged as a backward move.
        top.onPause();
        fragmentsStack.remove(top);
        destroy(top, animated);
        BaseFragment previous = getLastFragment();
        showPage(previous);
        previous.onResume();
        previous.onTransitionAnimationStart(true, true);
        previous.onTransitionAnimationEnd(true, true);
        previous.onBecomeFullyVisible();
    }

    /**
     * Ends a screen that left the stack. An animated close ends it once the animation would be
     * over, so the code that closed it may still reach the activity meanwhile.
     */
    private void destroy(BaseFragment fragment, boolean animated) {
        Runnable end = () -> {
            fragment.onFragmentDestroy();
            fragment.setParentLayout(null);
        };
        if (animated) {
            AndroidUtilities.runOnUIThread(end);
        } else {
            // Without animation the screen is destroyed before this method returns.
            end.run();
        }
    }

    public void removeFragmentFromStack(BaseFragment fragment) {
        if (fragmentsStack == null || !fragmentsStack.contains(fragment)) {
            return;
        }
        // The top screen goes through closeLastFragment, unanimated, so the screen below gets
        // shown. If it is the only screen, that path finishes the activity or sheet instead of
        // removing it.
        if (getLastFragment() == fragment) {
            closeLastFragment(false);
            return;
        }
        fragmentsStack.remove(fragment);
        // A covered screen is destroyed at once. No page is rebuilt because it was not showing.
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
    }

    /** Removes every screen below this one. */
    public void removeAllFragmentsBefore(BaseFragment fragment) {
        int index = fragmentsStack.indexOf(fragment);
        // Walks downward so each removal only shifts entries above the cursor. For a stack A, B, C
        // with fragment C, B goes first and then A. If fragment is absent, indexOf gives -1 and
        // nothing is removed.
        for (int a = index - 1; a >= 0; a--) {
            removeFragmentFromStack(fragmentsStack.get(a));
        }
    }

    public boolean checkMainActivityInStack() {
        for (BaseFragment fragment : fragmentsStack) {
            if (fragment instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        BaseFragment fragment = getLastFragment();
        // When the screen's onBackPressed returns true the screen is closed with animation; when
        // it returns false the screen stays.
        if (fragment != null && fragment.onBackPressed()) {
            closeLastFragment(true);
        }
    }

    public void onResume() {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            // Covered screens already got onPause when they were covered, so only the top screen
            // is resumed or paused here.
            fragment.onResume();
        }
    }

    public void onPause() {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            fragment.onPause();
        }
    }

    public void onUserLeaveHint() {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            fragment.onUserLeaveHint();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            fragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BaseFragment fragment = getLastFragment();
        if (fragment != null) {
            fragment.onConfigurationChanged(newConfig);
        }
    }
}
