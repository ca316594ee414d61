/*
 * Lists incoming friend requests and lets the user open, accept or delete them. The fragment
 * registers for the appliesLoaded notification and asks the messages controller to load requests.
 * Each notification reloads the adapter's id list and calls readApplies again. Rows hold request
 * ids and resolve each one to a ContactApply through getApply when bound, so a request that cannot
 * be resolved shows as a hidden row. Tapping a row opens the sender's chat or profile,
 * long-pressing offers Delete, and the row's button either opens the chat or accepts the request
 * first.
 */
package org.telegram.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter.NotificationCenterDelegate
import org.telegram.messenger.NotificationCenter.appliesLoaded
import org.telegram.messenger.R
import org.telegram.messenger.UserObject
import org.telegram.messenger.acceptApply
import org.telegram.messenger.deleteApply
import org.telegram.messenger.getApply
import org.telegram.messenger.getFromSourceName
import org.telegram.messenger.loadNewFriends
import org.telegram.messenger.readApplies
import org.telegram.messenger.databinding.SearchUserResultItemLayoutBinding
import org.telegram.tgnet.TLRPC.ContactApply
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.RecyclerListView

/**
 * update always redraws the whole list with notifyDataSetChanged, so the matching lint warning is
 * suppressed for the class.
 */
@SuppressLint("NotifyDataSetChanged")
class NewFriendsActivity : BaseFragment(), NotificationCenterDelegate, RecyclerListView.OnItemClickListener {

    private var listView: RecyclerListView? = null
    /**
     * Exists before createView, so an appliesLoaded notification that arrives before the view is
     * built still refreshes its data.
     */
    val adapter: Adapter = Adapter()
    /**
     * One progress dialog shared by every row's accept button; it is built in createView, which
     * runs before any row can exist.
     */
    private var loadingDialog: AlertDialog? = null

    override fun onFragmentCreate(): Boolean {
        // Registering before loadNewFriends means a notification posted by that call can still
        // reach this fragment; onFragmentDestroy removes the observer again.
        notificationCenter.addObserver(this, appliesLoaded)
        messagesController.loadNewFriends()
        return super.onFragmentCreate()
    }

    override fun createView(context: Context): View {
        initActionBar()
        listView = RecyclerListView(context).apply {
            adapter = this@NewFriendsActivity.adapter
            layoutManager = LinearLayoutManager(context)
            setOnItemClickListener(this@NewFriendsActivity)
            // Long-press offers deletion of the pressed request; returning true marks the press as
            // handled even when the position resolves to no request.
            setOnItemLongClickListener(RecyclerListView.OnItemLongClickListener { _, position ->
                this@NewFriendsActivity.adapter.getItemObject(position)?.let { showDeleteAlert(it) }
                true
            })
        }
        fragmentView = listView
        // Fills the list from requests the controller already holds, before the load started in
        // onFragmentCreate reports back.
        this.adapter.update()
        loadingDialog = AlertDialog(context, 3)
        return fragmentView
    }

    private fun initActionBar() {
        actionBar.apply {
            setBackButtonImage(R.drawable.ic_ab_back)
            setTitle(LocaleController.getString("NewFriends", R.string.NewFriends))
            // Menu item 1 opens AddFriendActivity; id -1 below is the back button set above.
            createMenu().addItem(1, R.drawable.msg_invite)
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    when (id) {
                        -1 -> {
                            finishFragment()
                        }
                        1 -> presentFragment(AddFriendActivity())
                    }

                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // readApplies runs on every resume as well as after each appliesLoaded notification.
        messagesController.readApplies()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        // Only appliesLoaded is registered, and the id check keeps any other notification from
        // causing a reload.
        if (id == appliesLoaded) {
            adapter.update()
            messagesController.readApplies()
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, appliesLoaded)
    }

    override fun onItemClick(view: View?, position: Int) {
        // Positions that resolve to no request are ignored; otherwise the sender is looked up by
        // fromId and passed to openChatOrProfileWith.
        val item = adapter.getItemObject(position) ?: return
        MessagesController.openChatOrProfileWith(
            messagesController.getUser(item.fromId),
            null,
            this,
            0,
            false
        )
    }

    inner class Adapter : RecyclerListView.SelectionAdapter() {
        /**
         * Request ids, not the requests themselves; each id is resolved through getApply whenever
         * a row is bound or clicked.
         */
        private var data = ArrayList<Int>()

        override fun getItemCount(): Int = data.size
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(SearchUserResultItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                // A null result from getApply still reaches setData, which hides the row rather
                // than removing it, so item count and positions stay unchanged.
                holder.setData(messagesController.getApply(data[position]))
            }
        }


        fun getItemObject(position: Int): ContactApply? {
            // Resolves through the controller on each call, so the result reflects the request's
            // current state; position must be inside data.
            return messagesController.getApply(data[position])
        }

        fun update() {
            // Takes the controller's applies list as the new source and redraws every row.
            data = messagesController.applies
            notifyDataSetChanged()
        }
    }


    private fun showDeleteAlert(apply: ContactApply) {
        // The dialog builder needs an Activity, so nothing is shown once the fragment is detached.
        if (parentActivity == null) return
        AlertDialog.Builder(parentActivity).apply {
            setItems(
                arrayOf<CharSequence>(
                    LocaleController.getString("Delete", R.string.Delete)
                )
            ) { _, position ->
                if (position == 0) {
                    // Entry 0, Delete, is the only item; the request deleted is the one captured
                    // when the row was long-pressed.
                    messagesController.deleteApply(apply)
                }
            }
            showDialog(create())
        }

    }

    inner class ItemViewHolder(private val binding: SearchUserResultItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Sender of the bound request, set by setData; onClick dereferences it with !!, so the
         * button must only be clicked on a row bound to non-null data.
         */
        var user: User? = null
        private val avatar = AvatarDrawable()
        private var apply: ContactApply? = null
        override fun onClick(v: View?) {
            // Mutual contacts go straight to their chat; any other sender's request is accepted
            // first.
            if (user!!.mutual_contact)
                presentFragment(ChatActivity(Bundle().apply { putLong("user_id", user!!.id) }))
            else {
                showDialog(loadingDialog)
                // The callback gets a success flag. It dismisses the loading dialog and refreshes
                // the list only on success, but it sets agreeRequest and opens the chat either
                // way.
                messagesController.acceptApply(apply) {
                    dismissCurrentDialog()
                    if (it) {
                        adapter.update()
                    }
                    val bundle = Bundle().apply { putLong("user_id", user!!.id) }
                    messagesController.agreeRequest = true
                    presentFragment(ChatActivity(bundle))
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun setData(data: ContactApply?) {
            apply = data
            if (data == null) {
                binding.root.visibility = View.GONE
                user = null
            } else {
                binding.root.visibility = View.VISIBLE
                user = messagesController.getUser(data.fromId)
                avatar.setInfo(user)
                binding.ivAvatar.setForUserOrChat(user, avatar)
                // data.date is in seconds; multiplying by 1000 gives the milliseconds that Date
                // expects.
                val time = LocaleController.getInstance().generalFormator.format(Date(data.date * 1000))
                binding.tvName.text = UserObject.getUserName(user)
                // The hint reads as the formatted time, a space, then the source name from
                // getFromSourceName.
                binding.tvHint.text = time + " " + messagesController.getFromSourceName(data.source)
                binding.tvGreetings.visibility = View.VISIBLE
                binding.tvGreetings.text = data.remark
                // Label and background both follow mutual_contact: Added on a fixed color, or Add
                // on the theme color. Each bind sets the background again because holders are
                // reused.
                binding.btnStatus.apply {
                    text = LocaleController.getString(
                        if (user!!.mutual_contact) "Added" else "Add",
                        if (user!!.mutual_contact) R.string.Added else R.string.Add
                    )
                    if (user!!.mutual_contact) {
                        background = StateListDrawable().apply {
                            addState(
                                intArrayOf(android.R.attr.state_enabled),
                                Theme.createRoundRectDrawable(
                                    AndroidUtilities.dp(14f),
                                    -0x494946
                                )
                            )
                        }
                    } else {
                        background = StateListDrawable().apply {
                            addState(
                                intArrayOf(android.R.attr.state_enabled),
                                Theme.createRoundRectDrawable(
                                    AndroidUtilities.dp(14f),
                                    Theme.getColor("key_theme")
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Styling that does not depend on the bound request is applied once per holder, and the
         * button sends its clicks to onClick above.
         */
        init {
            binding.ivAvatar.setRoundRadius(AndroidUtilities.dp(20f))
            binding.tvName.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
            binding.tvName.typeface = Typeface.DEFAULT_BOLD
            binding.tvHint.setTextColor(-0x494946)
            binding.tvGreetings.setTextColor(Theme.getColor("day8E8E92_dark7D8B99"))
            binding.btnStatus.setOnClickListener(this)
        }
    }
}
