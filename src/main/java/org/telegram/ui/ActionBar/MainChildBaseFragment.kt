/*
 * Lets a BaseFragment take its parent layout and layout container from a MainActivity. Once
 * parentMainActivity is set, getParentLayout and getLayoutContainer answer with the activity's
 * objects, and setParentLayout replaces whatever layout it was given with the activity's. Every
 * other override forwards to BaseFragment unchanged. The class also adds an isVisible flag, which
 * only onVisibilityChanged writes. Set parentMainActivity before setParentLayout is called;
 * otherwise the field keeps the layout that was passed in.
 */
package org.telegram.ui.ActionBar

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import org.telegram.ui.MainActivity

/**
 * The args bundle goes straight to BaseFragment, and the null default lets the class be built with
 * no arguments.
 */
open class MainChildBaseFragment(args: Bundle? = null) : BaseFragment(args) {


    /**
     * When null, the fragment behaves as a plain BaseFragment. When set, parent layout and
     * container lookups go to this activity. Nothing in this class assigns it, so the code that
     * creates the fragment has to.
     */
    var parentMainActivity: MainActivity? = null

    /**
     * Starts false and changes only through onVisibilityChanged. onResume, onPause and the
     * fully-visible or fully-hidden callbacks here do not touch it, so it can differ from the
     * fragment's lifecycle state.
     */
    var isVisible = false

    /**
     * From here on, most overrides call super with the same arguments and return its result. Each
     * is an override point for subclasses, and a subclass that overrides one again keeps the base
     * behaviour only by calling super.
     */
    override fun getActionBar(): ActionBar? {
        return super.getActionBar()
    }

    override fun getFragmentView(): View? {
        return super.getFragmentView()
    }

    override fun getArguments(): Bundle? {
        return super.getArguments()
    }

    override fun getCurrentAccount(): Int {
        return super.getCurrentAccount()
    }

    override fun getClassGuid(): Int {
        return super.getClassGuid()
    }

    override fun isSwipeBackEnabled(event: MotionEvent?): Boolean {
        return super.isSwipeBackEnabled(event)
    }

    override fun setInBubbleMode(value: Boolean) {
        super.setInBubbleMode(value)
    }

    override fun isInBubbleMode(): Boolean {
        return super.isInBubbleMode()
    }

    override fun isInPreviewMode(): Boolean {
        return super.isInPreviewMode()
    }

    override fun setInPreviewMode(value: Boolean) {
        super.setInPreviewMode(value)
    }

    override fun setInMenuMode(value: Boolean) {
        super.setInMenuMode(value)
    }

    override fun onPreviewOpenAnimationEnd() {
        super.onPreviewOpenAnimationEnd()
    }

    override fun hideKeyboardOnShow(): Boolean {
        return super.hideKeyboardOnShow()
    }

    override fun clearViews() {
        super.clearViews()
    }

    override fun onRemoveFromParent() {
        super.onRemoveFromParent()
    }

    /**
     * super runs first with the given layout, and then the parentLayout field is replaced by the
     * activity's. For example, passing layout A while the activity holds layout B leaves the field
     * at B; with no activity it stays at A. The activity's layout is copied even when that layout
     * is itself null.
     */
    override fun setParentLayout(layout: ActionBarLayout?) {
        super.setParentLayout(layout)
        if (parentMainActivity != null)
            parentLayout = parentMainActivity?.parentLayout
    }

    override fun createActionBar(context: Context): ActionBar {
        return super.createActionBar(context)
    }

    override fun movePreviewFragment(dy: Float) {
        super.movePreviewFragment(dy)
    }

    override fun finishPreviewFragment() {
        super.finishPreviewFragment()
    }


    override fun finishFragment() {
        super.finishFragment()
    }

    override fun finishFragment(animated: Boolean) {
        super.finishFragment(animated)
    }

    override fun removeSelfFromStack() {
        super.removeSelfFromStack()
    }

    override fun onFragmentCreate(): Boolean {
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun needDelayOpenAnimation(): Boolean {
        return super.needDelayOpenAnimation()
    }

    override fun resumeDelayedFragmentAnimation() {
        super.resumeDelayedFragmentAnimation()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Returns BaseFragment's answer unchanged, so back handling is the same as for any other
     * fragment.
     */
    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultFragment(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
    }

    override fun saveSelfArgs(args: Bundle?) {
        super.saveSelfArgs(args)
    }

    /**
     * Whenever the activity is set, its layout wins over the field, even if setParentLayout was
     * never called. If the activity is set but its parentLayout is null, this returns null rather
     * than falling back to super.
     */
    override fun getParentLayout(): ActionBarLayout? {
        return if (parentMainActivity != null) parentMainActivity?.parentLayout else super.getParentLayout()
    }

    /**
     * Same rule as getParentLayout: with an activity set, its container is returned, null
     * included, and super is consulted only when parentMainActivity is null.
     */
    override fun getLayoutContainer(): FrameLayout? {
        return if (parentMainActivity != null) parentMainActivity?.getLayoutContainer() else super.getLayoutContainer()
    }

    override fun presentFragmentAsPreview(fragment: BaseFragment?): Boolean {
        return super.presentFragmentAsPreview(fragment)
    }

    override fun presentFragmentAsPreviewWithMenu(
        fragment: BaseFragment?,
        menu: ActionBarPopupWindow.ActionBarPopupWindowLayout?
    ): Boolean {
        return super.presentFragmentAsPreviewWithMenu(fragment, menu)
    }

    /**
     * The three presentFragment variants forward unchanged. Any base logic that reaches the stack
     * through getParentLayout therefore uses the activity's layout when parentMainActivity is set.
     */
    override fun presentFragment(fragment: BaseFragment?): Boolean {
        return super.presentFragment(fragment)
    }

    override fun presentFragment(fragment: BaseFragment?, removeLast: Boolean): Boolean {
        return super.presentFragment(fragment, removeLast)
    }

    override fun presentFragment(
        fragment: BaseFragment?,
        removeLast: Boolean,
        forceWithoutAnimation: Boolean
    ): Boolean {
        return super.presentFragment(fragment, removeLast, forceWithoutAnimation)
    }

    override fun getParentActivity(): Activity? {
        return super.getParentActivity()
    }

    /**
     * The context comes from BaseFragment, not from parentMainActivity, even when the activity is
     * set.
     */
    override fun getContext(): Context? {
        return super.getContext()
    }

    override fun setParentActivityTitle(title: CharSequence?) {
        super.setParentActivityTitle(title)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    override fun dismissCurrentDialog() {
        super.dismissCurrentDialog()
    }

    override fun dismissDialogOnPause(dialog: Dialog?): Boolean {
        return super.dismissDialogOnPause(dialog)
    }

    override fun canBeginSlide(): Boolean {
        return super.canBeginSlide()
    }

    override fun onBeginSlide() {
        super.onBeginSlide()
    }

    override fun onSlideProgress(isOpen: Boolean, progress: Float) {
        super.onSlideProgress(isOpen, progress)
    }

    override fun onTransitionAnimationProgress(isOpen: Boolean, progress: Float) {
        super.onTransitionAnimationProgress(isOpen, progress)
    }

    override fun onTransitionAnimationStart(isOpen: Boolean, backward: Boolean) {
        super.onTransitionAnimationStart(isOpen, backward)
    }

    override fun onTransitionAnimationEnd(isOpen: Boolean, backward: Boolean) {
        super.onTransitionAnimationEnd(isOpen, backward)
    }

    override fun onBecomeFullyVisible() {
        super.onBecomeFullyVisible()
    }

    override fun getPreviewHeight(): Int {
        return super.getPreviewHeight()
    }

    override fun onBecomeFullyHidden() {
        super.onBecomeFullyHidden()
    }

    override fun onCustomTransitionAnimation(isOpen: Boolean, callback: Runnable?): AnimatorSet? {
        return super.onCustomTransitionAnimation(isOpen, callback)
    }

    /**
     * All three showDialog variants pass their arguments straight through, so how the dialog is
     * shown and dismissed is BaseFragment's behaviour.
     */
    override fun showDialog(dialog: Dialog?): Dialog? {
        return super.showDialog(dialog)
    }

    override fun showDialog(dialog: Dialog?, onDismissListener: DialogInterface.OnDismissListener?): Dialog? {
        return super.showDialog(dialog, onDismissListener)
    }

    override fun showDialog(
        dialog: Dialog?,
        allowInTransition: Boolean,
        onDismissListener: DialogInterface.OnDismissListener?
    ): Dialog? {
        return super.showDialog(dialog, allowInTransition, onDismissListener)
    }

    override fun onDialogDismiss(dialog: Dialog?) {
        super.onDialogDismiss(dialog)
    }

    override fun getVisibleDialog(): Dialog? {
        return super.getVisibleDialog()
    }

    override fun setVisibleDialog(dialog: Dialog?) {
        super.setVisibleDialog(dialog)
    }

    override fun extendActionMode(menu: Menu?): Boolean {
        return super.extendActionMode(menu)
    }

    override fun saveKeyboardPositionBeforeTransition() {
        super.saveKeyboardPositionBeforeTransition()
    }

    override fun getCustomSlideTransition(
        topFragment: Boolean,
        backAnimation: Boolean,
        distanceToMove: Float
    ): Animator? {
        return super.getCustomSlideTransition(topFragment, backAnimation, distanceToMove)
    }

    override fun shouldOverrideSlideTransition(topFragment: Boolean, backAnimation: Boolean): Boolean {
        return super.shouldOverrideSlideTransition(topFragment, backAnimation)
    }

    override fun prepareFragmentToSlide(topFragment: Boolean, beginSlide: Boolean) {
        super.prepareFragmentToSlide(topFragment, beginSlide)
    }

    override fun setProgressToDrawerOpened(v: Float) {
        super.setProgressToDrawerOpened(v)
    }

    override fun showAsSheet(fragment: BaseFragment?): Array<ActionBarLayout>? {
        return super.showAsSheet(fragment)
    }

    override fun hasForceLightStatusBar(): Boolean {
        return super.hasForceLightStatusBar()
    }

    override fun getNavigationBarColor(): Int {
        return super.getNavigationBarColor()
    }

    override fun setNavigationBarColor(color: Int) {
        super.setNavigationBarColor(color)
    }

    override fun isBeginToShow(): Boolean {
        return super.isBeginToShow()
    }

    override fun getResourceProvider(): Theme.ResourcesProvider? {
        return super.getResourceProvider()
    }

    override fun allowPresentFragment(): Boolean {
        return super.allowPresentFragment()
    }

    override fun isRemovingFromStack(): Boolean {
        return super.isRemovingFromStack()
    }

    override fun setRemovingFromStack(b: Boolean) {
        super.setRemovingFromStack(b)
    }

    override fun isLightStatusBar(): Boolean {
        return super.isLightStatusBar()
    }

    /**
     * Subclasses overriding this should call super, because this is the only place isVisible is
     * updated. A repeated call with the same value simply rewrites the flag.
     */
    open fun onVisibilityChanged(visible: Boolean) {
        isVisible = visible
    }


}
