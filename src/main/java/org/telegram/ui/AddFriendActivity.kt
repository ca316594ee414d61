/*
 * Builds an "add friends" screen that offers a fixed two-row menu (your own QR code and a camera
 * scan) and a server-side contact search. Search starts from the action bar search field.
 * SearchAdapter.search sends a TL_contacts_search request behind a loading dialog. On the UI
 * thread it caches the returned users, keeps the non-bot ones and swaps the list over to the
 * search adapter. Typing cancels the pending request, and collapsing the field puts the menu
 * adapter back. The request id in reqId is shared by search, cancelSearch and the loading dialog's
 * cancel listener. The camera row ties to the permission callback through request code 20.
 */
package org.telegram.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ContactSource
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.SearchUserResultItemLayoutBinding
import org.telegram.messenger.utils.QrUtils
import org.telegram.tgnet.TLRPC
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Cells.DiscoverItemCell
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.BulletinFactory
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.Components.UndoView

/**
 * One fragment serves as the click listener for both adapters, so onItemClick must first check
 * which adapter is attached.
 */
class AddFriendActivity : BaseFragment(), RecyclerListView.OnItemClickListener {
    private var listView: RecyclerListView? = null
    private var undoView: UndoView? = null
    private var loadingDialog: AlertDialog? = null
    private var searchItem: ActionBarMenuItem? = null
    /**
     * Id of the latest server request. search writes it and only cancelSearch resets it to 0, so
     * after a request completes the old id stays here.
     */
    private var reqId = 0

    /**
     * Both adapters live as long as the fragment. The list shows one at a time, and each keeps its
     * own data while the other is attached.
     */
    private val adapter = Adapter()
    private val searchAdapter = SearchAdapter()


    override fun createView(context: Context): View {
        initActionBar()

        // The list fills the frame and the UndoView sits at the bottom with 8dp side and bottom
        // margins. The UndoView is added second, so it draws above the list.
        fragmentView = FrameLayout(context).also {
            listView = RecyclerListView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@AddFriendActivity.adapter
                setOnItemClickListener(this@AddFriendActivity)
            }
            it.addView(listView, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)
            undoView = UndoView(context).apply {
                it.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT.toFloat(),
                        Gravity.BOTTOM or Gravity.LEFT,
                        8f,
                        0f,
                        8f,
                        8f
                    )
                )
            }
        }

        // One dialog is created here and reused by every search. Cancelling it, for example with
        // back, cancels whatever request reqId currently names.
        loadingDialog = AlertDialog(context, 3).apply {
            setOnCancelListener {
                connectionsManager.cancelRequest(reqId, false)
            }
        }

        return fragmentView
    }

    private fun initActionBar() {
        actionBar.apply {
            setTitle(LocaleController.getString("AddFriends", R.string.AddFriends))

            setBackButtonImage(R.drawable.ic_ab_back)
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    // Only id -1 is handled here, and it closes the fragment. The search item is
                    // created with id 0 and is driven by its search listener instead.
                    if (id == -1) {
                        finishFragment()
                    }
                }
            })

            // A search runs only when the search key is pressed, not on each keystroke. The field
            // is created expandable and searchable through setIsSearchField(true, true).
            val searchMenuItem: ActionBarMenuItem =
                createMenu().addItem(0, R.drawable.ic_ab_search).setIsSearchField(true, true)
                    .setActionBarMenuItemSearchListener(object :
                        ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                        override fun onSearchPressed(editText: EditText) {
                            searchAdapter.search(editText.text.toString())
                        }

                        override fun onTextChanged(editText: EditText?) {
                            super.onTextChanged(editText)
                            // Any edit cancels an in-flight request. Results already shown stay in
                            // the list until the next response arrives.
                            searchAdapter.cancelSearch()
                        }

                        override fun onSearchCollapse() {
                            super.onSearchCollapse()
                            // Puts the menu back. searchAdapter keeps its old rows, which reappear
                            // only when a later successful search attaches it again.
                            listView?.adapter = adapter
                        }
                    })
            searchMenuItem.setSearchFieldHint(LocaleController.getString("Search", R.string.Search))
            searchMenuItem.contentDescription = LocaleController.getString("Search", R.string.Search)
            searchItem = searchMenuItem
        }
    }

    /**
     * Positions mean different things per adapter: a result index for search, a fixed menu row for
     * the menu.
     */
    override fun onItemClick(view: View?, position: Int) {
        val adapter = listView?.adapter
        if (adapter == searchAdapter) {
            val data = searchAdapter.getItemObject(position)
            MessagesController.openChatOrProfileWith(data, null, this, 3, false)
        } else if (adapter == this.adapter) {
            when (position) {
                0 -> {
                    val args = Bundle().apply {
                        // Passes the signed-in user's own id, so the QR screen is built for this
                        // account.
                        putLong("user_id", userConfig.getClientUserId())
                    }
                    presentFragment(QrActivity(args))
                }
                1 -> {
                    // Runtime permission checks apply only from API 23. Older devices go straight
                    // to the scanner.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (parentActivity.checkSelfPermission(
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Request code 20 must match the check in
                            // onRequestPermissionsResultFragment. Returning here means the scanner
                            // opens from that callback only once the permission is granted.
                            parentActivity.requestPermissions(
                                arrayOf(Manifest.permission.CAMERA),
                                20
                            )
                            return
                        }
                    }
                    openCameraScanActivity()
                }
            }
        }
    }

    private fun openCameraScanActivity() {
        CameraScanActivity.showAsSheet(
            this, false,
            1, object : CameraScanActivity.CameraScanActivityDelegate {
                override fun didFindQr(link: String) {
                    // undoView is assigned in createView, and the scanner is reachable only
                    // through list clicks, which exist only after createView.
                    QrUtils.processQrText(this@AddFriendActivity, undoView!!, link)
                }
            })
    }


    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Only CAMERA is requested, so only the first result is read. A null or empty result
        // array, as when the request is interrupted, does nothing.
        if (requestCode == 20) {
            if (grantResults == null || grantResults.isEmpty()) {
                return
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraScanActivity()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Rebinds whichever adapter is attached, so rows are redrawn from the current User objects
        // when the fragment returns to the foreground.
        listView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Binds one search result row. Its Add button opens EditApplyInfoActivity for the bound user.
     */
    private inner class SearchResultItemViewHolder(private val binding: SearchUserResultItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private var user: User? = null
        private val avatar = AvatarDrawable()

        init {
            binding.run {
                tvName.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
                tvHint.setTextColor(0xFFB6B6BA.toInt())
                btnStatus.setOnClickListener(this@SearchResultItemViewHolder)
                // The enabled state uses the themed rounded colour and the disabled state a grey
                // one. setData disables the button for existing contacts, so those rows show grey.
                btnStatus.background = StateListDrawable().apply {
                    addState(
                        intArrayOf(android.R.attr.state_enabled),
                        Theme.createRoundRectDrawable(
                            AndroidUtilities.dp(14f),
                            Theme.getColor("key_theme")
                        )
                    )
                    addState(
                        intArrayOf(-android.R.attr.state_enabled),
                        Theme.createRoundRectDrawable(AndroidUtilities.dp(14f), 0xFFB6B6BA.toInt())
                    )
                }
            }
        }

        fun setData(user: User, isPhoneSearch: Boolean) {
            this.user = user
            avatar.setInfo(user)
            binding.run {
                ivAvatar.setForUserOrChat(user, avatar)
                tvName.text = user.first_name
                // Picks the hint text. Contacts get the FromSearch string. Otherwise a digits-only
                // query shows the phone, for example query "5551234" shows user.phone. In any
                // other case the hint is "@" plus the username, or an empty string when the
                // username is null.
                tvHint.text = if (user.contact) {
                    LocaleController.getString("FromSearch", R.string.FromSearch)
                } else if (isPhoneSearch) {
                    user.phone
                } else {
                    user.username?.run {
                        "@$this"
                    } ?: ""
                }
                // Contacts keep the grey hint colour set in init. Everyone else gets the accent
                // colour.
                tvHint.setTextColor(if (user.contact) 0xFFB6B6BA.toInt() else Theme.getColor("day009FE9_dark7D8B99"))
                btnStatus.run {
                    this.isEnabled = !user.contact
                    text = LocaleController.getString(
                        if (user.contact) "Added" else "Add",
                        if (user.contact) R.string.Added else R.string.Add
                    )
                }
            }

        }

        override fun onClick(v: View?) {
            val bundle = Bundle().apply {
                // The `?: return` exits onClick itself, so nothing opens if no user has been bound
                // yet.
                putLong("user_id", user?.id ?: return)
                // Marks the request as coming from a username search.
                putInt("from", ContactSource.REQUEST_FROM_USERNAME)
            }
            presentFragment(EditApplyInfoActivity(bundle))
        }


    }

    private inner class SearchAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * Non-bot users from the last successful response, in server order.
         */
        private val datas = arrayListOf<User>()

        /**
         * Updated only for non-empty queries, so an empty query keeps the previous mode.
         */
        private var isPhoneSearch = false

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SearchResultItemViewHolder {
            return SearchResultItemViewHolder(
                SearchUserResultItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SearchResultItemViewHolder) {
                holder.setData(datas[position], isPhoneSearch)
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        fun search(q: String) {
            // The dialog is shown before sending. Every response path below dismisses it first.
            showDialog(loadingDialog)
            val req = TLRPC.TL_contacts_search()
            req.q = q
            // Asks the server for at most 20 matches.
            req.limit = 20

            // The callback arrives off the main thread, so all view and list work is posted to the
            // UI thread.
            reqId = connectionsManager.sendRequest(req) { response, error ->
                AndroidUtilities.runOnUIThread() {
                    // Closes whatever dialog is current, normally the loading dialog opened above.
                    dismissCurrentDialog()
                    if (error == null) {
                        // A null error means success, and the response is then treated as
                        // TL_contacts_found.
                        val res = response as TLRPC.TL_contacts_found
                        // Caches the returned users and chats in memory and in local storage
                        // before any row is shown.
                        messagesController.putUsers(res.users, false)
                        messagesController.putChats(res.chats, false)
                        messagesStorage.putUsersAndChats(res.users, res.chats, false, true)

                        notifyItemRangeRemoved(0, itemCount)
                        datas.clear()
                        val users = arrayListOf<User>()
                        // Drops bots. For example, 3 returned users with one bot become 2 rows.
                        res.users.forEach {
                            if (!it.bot) {
                                users.add(it)
                            }
                        }
                        datas.addAll(users)

                        if (q.isNotEmpty()) {
                            // matches tests the whole string. "12345" gives true, while "+12345"
                            // and "bob" give false.
                            isPhoneSearch = "[0-9]*".toRegex().matches(q)
                        }

                        notifyDataSetChanged()
                        // Attaches the search adapter on the first successful response, even when
                        // it has no rows.
                        listView?.apply {
                            if (adapter != searchAdapter) {
                                adapter = searchAdapter
                            }
                        }

                        // Also shown when the server returned only bots, because the check runs
                        // after filtering.
                        if (users.isEmpty()) {
                            try {
                                // Bulletin creation is wrapped so a failure is only logged and
                                // does not reach the network callback.
                                BulletinFactory.of(this@AddFriendActivity)
                                    .createErrorBulletin(
                                        LocaleController.formatString(
                                            "NoUsernameFound",
                                            R.string.NoUsernameFound,
                                            LocaleController.getString(
                                                "AppName",
                                                R.string.app_name_locale
                                            )
                                        )
                                    ).show()
                            } catch (e: Exception) {
                                FileLog.e(e)
                            }
                        }

                    } else {
                        // On error the previous results and adapter stay as they were, and only
                        // the bulletin is shown.
                        try {
                            BulletinFactory.of(this@AddFriendActivity).createErrorBulletin(
                                LocaleController.formatString(
                                    "NoUsernameFound",
                                    R.string.NoUsernameFound,
                                    LocaleController.getString("AppName", R.string.app_name_locale)
                                )
                            ).show()
                        } catch (e: Exception) {
                            FileLog.e(e)
                        }
                    }
                }
            }
        }

        /**
         * Indexes datas directly. Positions come from clicks on the currently bound search rows.
         */
        fun getItemObject(position: Int) = datas[position]

        /**
         * Cancels and forgets the pending request. The loading dialog is not dismissed here.
         */
        fun cancelSearch() {
            if (reqId != 0) {
                connectionsManager.cancelRequest(reqId, false)
                reqId = 0
            }
        }
    }

    /**
     * A fixed two-row menu. Row order must match the position cases in onItemClick: 0 is the QR
     * code, 1 is scan.
     */
    private inner class Adapter : RecyclerListView.SelectionAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each row is a full-width DiscoverItemCell with its height set by content.
            val cell = DiscoverItemCell(parent.context).apply { layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT) }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            if (itemView is DiscoverItemCell) {
                when (position) {
                    0 -> itemView.setData(
                        R.drawable.icon_mine_qrcode,
                        LocaleController.getString("MyQrCode", R.string.MyQrCode),
                        LocaleController.getString("MyQrCodeHint", R.string.MyQrCodeHint)
                    )
                    1 -> itemView.setData(
                        R.drawable.icon_discover_scan,
                        LocaleController.getString("Scan", R.string.Scan),
                        LocaleController.getString("ScanHint", R.string.ScanHint)
                    )
                }
            }
        }

        /**
         * Always two rows, matching the two cases bound above.
         */
        override fun getItemCount() = 2

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }
    }


}
