/*
 * Wraps one child fragment in its own ActionBarLayout: the constructor creates the child, makes it
 * the only entry of a fresh stack and shows it at once, keeping the parent fragment for callers.
 */
package org.telegram.ui

import android.content.Context
import org.telegram.ui.ActionBar.ActionBarLayout
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.MainChildBaseFragment

class MainChildView(parentFragment: BaseFragment, childFragment: MainChildBaseFragment, context: Context) :
    ActionBarLayout(context) {
    val parentFragment: BaseFragment
    val childFragment: MainChildBaseFragment

    init {
        this.parentFragment = parentFragment
        this.childFragment = childFragment
        init(ArrayList())
        this.childFragment.onFragmentCreate()
        addFragmentToStack(this.childFragment)
        showLastFragment()
        showFragment(0)
    }
}
