/*
 * Shows the received or sent records for one year, fetched page by page through rpmController and
 * listed under a summary header. Loading runs from appQueryRpm, which sends type, year, offset and
 * limit, to a success callback on the UI thread that stores the reply, decides whether another
 * page may load and hands the reply's detail list to ListAdapter. The fields type, year, offset,
 * loadMore and canLoadMore are shared state: the scroll listener, the action bar menu and the
 * header's year picker change them and then call appQueryRpm. loadMore decides whether a reply is
 * appended or replaces the list, so each path that starts over clears it and zeroes offset first.
 */
package org.telegram.ui.rpm

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.HEADER_APP_QUERY_RPM
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.RpmResponse
import org.telegram.messenger.UserConfig
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.ActivityRpmHistoryBinding
import org.telegram.messenger.databinding.ItemRpmReceiverBinding
import org.telegram.messenger.databinding.ItemRpmRecordHeaderBinding
import org.telegram.messenger.redpacket.RpmRecordJsonData
import org.telegram.messenger.redpacket.RpmRecordeResultData
import org.telegram.tgnet.TLRPC.User
import org.telegram.tgnet.TLRPC.TL_payments_chatRpm
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Cells.ShadowSectionCell
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.CombinedDrawable
import org.telegram.ui.Components.RecyclerListView

class RpmHistoryActivity : BaseFragment() {
    private lateinit var listView: RecyclerListView
    private lateinit var listAdapter: ListAdapter
    /**
     * The header appears only at headerRow; getItemViewType gives every other position the detail
     * type.
     */
    private val VIEW_TYPE_HEADER = 1
    private val VIEW_TYPE_TEXT_DETAIL = 2
    /**
     * Sent with each query as text; initView sets it to the current year, the year picker changes
     * it, and a type switch resets it.
     */
    private var year: String = ""
    /**
     * Page size sent with every query; it is never compared with the reply's size, so a short page
     * still allows one more request.
     */
    private var limit: Int = 10
    /**
     * Counts pages rather than rows: the scroll listener adds one per extra page and the error
     * path takes it back. Zero marks the first page, which setHeaderData uses to decide on the
     * empty view.
     */
    private var offset: Int = 0
    /**
     * True only after a reply with at least one detail row. Example: a reply with 3 rows sets it
     * true, the next scroll to the end asks for offset + 1, and an empty reply sets it false,
     * which ends paging.
     */
    private var canLoadMore: Boolean = false
    /**
     * Tells setData to append rather than replace; it stays true after a successful page until a
     * path that starts over clears it.
     */
    private var loadMore: Boolean = false
    /**
     * Either "recv" or "sent"; it picks the query and how the header and the rows are bound.
     */
    private var type: String = "recv"
    private var rowCount = 0
    private var headerRow = 0
    private lateinit var binding: ActivityRpmHistoryBinding
    /**
     * Holds the newest reply only, so the header shows the stat of the last page loaded.
     */
    private var rpmRecordQueryData: RpmRecordeResultData? = null
    /**
     * Assigned in ItemHeaderViewHolder's init and read by setHeaderData, so it has a value only
     * once the header holder exists.
     */
    private lateinit var user: User
    /**
     * initListener must run after initView, because it uses binding and listAdapter, which
     * initView creates.
     */
    override fun createView(context: Context): View {
        initActionBar()
        initView(context)
        initListener()
        return fragmentView
    }

    private fun initView(context: Context) {
        // Reserves adapter position 0 for the header and leaves rowCount at 1, so list row n shows
        // data[n - 1]. A rebuilt view counts its rows again and loads from the first page.
        rowCount = 0
        offset = 0
        loadMore = false
        headerRow = rowCount++
        arguments?.let {
            // A missing argument keeps "recv", which matches the receive title chosen in
            // initActionBar.
            type = it.getString("QUERY_RPM_TYPE", "recv")
        }
        binding = ActivityRpmHistoryBinding.inflate(LayoutInflater.from(context))
        fragmentView = binding.root
        listAdapter = ListAdapter()
        year = LocaleController.getCurrentYear()
        binding.nestScrollView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        listView = binding.listView
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = listAdapter

        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (canLoadMore) {
                    // Pages only when the list cannot scroll further down and the last visible
                    // position is the final adapter position, and that position is above 0.
                    // Example: header plus 10 rows gives 11 items, so loading starts when position
                    // 10 shows; a list holding only the header never pages.
                    if (!recyclerView.canScrollVertically(1)) {
                        val lastVisiblePosition =
                            (listView.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                        val visibleItemPosition = if (lastVisiblePosition == RecyclerView.NO_POSITION) 0 else lastVisiblePosition
                        if (visibleItemPosition > 0 && lastVisiblePosition == (listView.layoutManager as LinearLayoutManager?)!!.getItemCount() - 1) {
                            // One page at a time: the reply decides whether another may load.
                            canLoadMore = false
                            loadMore = true
                            offset++
                            appQueryRpm()
                        }
                    }
                }
            }
        })
        // Loads page zero for the type read from the arguments.
        appQueryRpm()
    }

    private fun initListener() {
        binding.listView.setOnItemClickListener { view, position ->
            if (listAdapter.getItemViewType(position) == VIEW_TYPE_TEXT_DETAIL) {
                val currentItem = listAdapter.getItem(position)
                val bundle = Bundle()
                val user = messagesController.getUser(currentItem.uid)
                // A row whose user is not in the local cache opens nothing.
                if (user == null) return@setOnItemClickListener
                bundle.putString("rpm_id", currentItem.rpmid)
                bundle.putLong("dedupid",currentItem.dedupid)
                presentFragment(RpmDetailActivity(bundle))
            }
        }
    }

    private fun appQueryRpm() {
        val chatRpm = TL_payments_chatRpm()
        chatRpm.header = HEADER_APP_QUERY_RPM
        // The JSON body carries the current type, year, offset and limit, so any state change must
        // happen before this call.
        chatRpm.data = RpmRecordJsonData(type, year, offset, limit).toJson()
        // The TypeToken keeps the generic RpmResponse type for Gson, which the controller needs to
        // parse the reply.
        rpmController.sendChatRpmRequest<RpmRecordeResultData>(chatRpm, object :
            TypeToken<RpmResponse<RpmRecordeResultData>>() {}.type, onSuccess = { data ->
            AndroidUtilities.runOnUIThread {
                rpmRecordQueryData = data
                // A null reply or null detail counts as zero rows and stops paging.
                canLoadMore = (data?.detail?.size ?: 0) > 0
                updateView()
            }
        }, onError = { code, err ->
            AndroidUtilities.runOnUIThread {
                // A page that failed is asked for again on the next scroll.
                if (loadMore) {
                    offset--
                    canLoadMore = true
                }
                // The alert shows for any failure; a failed first page is not asked for again
                // until the user switches type or picks a year.
                AlertsCreator.showSimpleAlert(this, LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + err)
            }
        })
    }

    /**
     * Sub-item ids that onItemClick matches; other_item is the id of the menu button that holds
     * them.
     */
    private val receive_rpm = 10
    private val send_rpm = 11
    private var other_item: Int = 0
    private var otherItem: ActionBarMenuItem? = null
    private fun updateView() {
        // A null reply leaves the current list and header as they are.
        if (rpmRecordQueryData != null) {
            listAdapter.setData(rpmRecordQueryData?.detail ?: ArrayList())
        }
    }

    private fun initActionBar() {
        getActionBar().setBackButtonImage(R.drawable.ic_ab_back)
        getActionBar().setBackgroundColor(Color.parseColor("#F55545"))
        actionBar.setAllowOverlayTitle(true)
        // Only the argument "sent" gives the send title; anything else, including no argument,
        // gives the receive title.
        actionBar.setTitle(if (arguments?.getString("QUERY_RPM_TYPE") == "sent") LocaleController.getString("SEND_RPM", R.string.SEND_RPM) else LocaleController.getString("RECEIVE_RPM", R.string.RECEIVE_RPM))
        otherItem = actionBar.createMenu().addItem(other_item, R.drawable.ic_ab_other)
        otherItem?.addSubItem(receive_rpm, LocaleController.getString("RECEIVE_RPM", R.string.RECEIVE_RPM))
        otherItem?.addSubItem(send_rpm, LocaleController.getString("SEND_RPM", R.string.SEND_RPM))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is handled as the back action and closes the fragment.
                if (id == -1) {
                    finishFragment()
                } else if (id == receive_rpm) {
                    actionBar.setTitle(LocaleController.getString("RECEIVE_RPM", R.string.RECEIVE_RPM))
                    onOtherItemClick("recv")
                } else if (id == send_rpm) {
                    actionBar.setTitle(LocaleController.getString("SEND_RPM", R.string.SEND_RPM))
                    onOtherItemClick("sent")
                }
            }
        })
    }

    /**
     * Starts over at page zero for the chosen type and the current year, so any year picked before
     * is dropped.
     */
    private fun onOtherItemClick(type: String) {
        loadMore = false
        this.type = type
        offset = 0
        year = LocaleController.getCurrentYear()
        // Rebinds the rows already shown under the new type at once, before the reply replaces
        // them.
        listAdapter.notifyDataSetChanged()
        appQueryRpm()
    }

    override fun onFragmentCreate(): Boolean {
        return true
    }

    private inner class ListAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * Detail rows only; adapter position n shows data[n - rowCount].
         */
        private var data = ArrayList<RpmRecordeResultData.DetailDTO>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = if (viewType == VIEW_TYPE_HEADER) {
                val binding = ItemRpmRecordHeaderBinding.inflate(
                    LayoutInflater.from(context)
                )
                return ItemHeaderViewHolder(binding)
            } else if (viewType == VIEW_TYPE_TEXT_DETAIL) {
                val binding = ItemRpmReceiverBinding.inflate(
                    LayoutInflater.from(context)
                )
                return ItemViewHolder(binding)
            } else {
                val shadow = ShadowSectionCell(context)
                val drawable = Theme.getThemedDrawable(
                    context,
                    R.drawable.greydivider, Theme.key_windowBackgroundGrayShadow
                )
                val color = Theme.getColor(Theme.key_windowBackgroundGray)
                val background = ColorDrawable(color)
                val combinedDrawable = CombinedDrawable(background, drawable)
                combinedDrawable.setFullsize(true)
                shadow.background = combinedDrawable
                shadow
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = holder.itemViewType
            if (viewType == VIEW_TYPE_HEADER) {
                if (holder is ItemHeaderViewHolder) {
                    // Before the first reply arrives, the header row stays unbound.
                    rpmRecordQueryData?.let {
                        holder.setHeaderData(it)
                    }
                }
            } else if (viewType == VIEW_TYPE_TEXT_DETAIL) {
                if (holder is ItemViewHolder) {
                    // With rowCount 1, position 1 binds data[0] and position 10 binds data[9].
                    val item = data[position - rowCount]
                    holder.setData(item)
                }
            }
        }

        override fun getItemCount(): Int {
            // The header row is always counted, so the list has one item even before any data.
            return rowCount + data.size
        }

        override fun getItemViewType(position: Int): Int {
            if (position == headerRow) {
                return VIEW_TYPE_HEADER
            }
            return VIEW_TYPE_TEXT_DETAIL
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            if (holder is ItemViewHolder) {
                return true
            }
            return false
        }

        /**
         * Example: with loadMore true and 10 rows held, a page of 10 gives 20 and an empty page
         * adds nothing; with loadMore false the reply's list takes the place of the old one, even
         * if it is empty.
         */
        fun setData(data: ArrayList<RpmRecordeResultData.DetailDTO>) {
            if (loadMore) {
                if (data.size > 0) {
                    this.data.addAll(data)
                }
            } else {
                this.data = data
            }
            // Also rebinds the header, so it shows the newest reply's stat.
            notifyDataSetChanged()
        }

        fun getItem(position: Int): RpmRecordeResultData.DetailDTO {
            return data[position - rowCount]
        }

        inner class ItemViewHolder(private val binding: ItemRpmReceiverBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * One drawable per holder, reset by setInfo on each bind.
             */
            private var avatarDrawable: AvatarDrawable = AvatarDrawable()
            fun setData(data: RpmRecordeResultData.DetailDTO) {
                val user = messagesController.getUser(data.uid)
                avatarDrawable.setInfo(user)
                binding.userAvatar.setRoundRadius(AndroidUtilities.dp(20f))
                binding.userAvatar.setForUserOrChat(user, avatarDrawable)
                // Sent rows show the status text and hide the avatar; received rows do the
                // reverse.
                binding.statusTextView.visibility =
                    if (type == "sent") View.VISIBLE else View.GONE
                binding.userAvatar.visibility =
                    if (type == "sent") View.GONE else View.VISIBLE
                binding.amountTextView.text =
                    "${data.amount}" + LocaleController.getString("RpmPayType", R.string.RpmPayType)
                binding.nameTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
                binding.timeTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.amountTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
                if (type == "sent") {
                    // Each rpm_type picks a label; values without a branch get the same label as
                    // 2.
                    when (data.rpm_type) {
                        3 -> {
                            binding.nameTextView.text = LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType)
                        }
                        2 -> {
                            binding.nameTextView.text = LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType)
                        }
                        4 -> {
                            binding.nameTextView.text = LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType)
                        }
                        1 -> {
                            binding.nameTextView.text = LocaleController.getString("CurrentRpmSingleType", R.string.CurrentRpmSingleType)
                        }
                        else -> {
                            binding.nameTextView.text = LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType)
                        }
                    }
                    // Holders are recycled across a type switch, so icons set by a received
                    // binding are cleared here.
                    binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    // Sent rows show send_time, while received rows show time.
                    binding.timeTextView.text = rpmController.getDateFromSeconds("${data.send_time}")
                    // Example: opened 3 of count 5 with expired 0 gives the RPMCOUNT text with
                    // "3/5"; opened 5 of 5 gives the all-received text whatever expired holds.
                    binding.statusTextView.text = if (data.opened == data.count) {
                        LocaleController.formatString("RECEIVE_ALL_RPM", R.string.RECEIVE_ALL_RPM, "${data.opened}/${data.count}")
                    } else {
                        if (data.expired.toInt() > 0) {
                            LocaleController.formatString("TIMEOUT_ALL_RPM", R.string.TIMEOUT_ALL_RPM, "${data.opened}/${data.count}")
                        } else {
                            LocaleController.formatString("RPMCOUNT", R.string.RPMCOUNT, "${data.opened}/${data.count}")
                        }
                    }
                } else {
                    binding.nameTextView.text = UserObject.getUserName(user)
                    binding.nameTextView.compoundDrawablePadding = AndroidUtilities.dp(4f)
                    // Only types 3 and 4 get a trailing icon; every other type clears it so a
                    // recycled row shows none.
                    when (data.rpm_type) {
                        3 -> {
                            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_redpacket_playluck, 0)
                        }
                        4 -> {
                            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_redpacket_exclusive, 0)
                        }
                        else -> {
                            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    }
                    binding.timeTextView.text = rpmController.getDateFromSeconds("${data.time}")

                }
            }
        }

        inner class ItemHeaderViewHolder(private val binding: ItemRpmRecordHeaderBinding) :
            RecyclerView.ViewHolder(binding.root) {
            private var avatarDrawable: AvatarDrawable

            init {
                avatarDrawable = AvatarDrawable()
                // Looks up the client user in the cache and falls back to UserConfig's current
                // user if it is not there.
                user = MessagesController.getInstance(currentAccount)
                    .getUser(UserConfig.getInstance(currentAccount).getClientUserId())
                if (user == null) {
                    user = UserConfig.getInstance(currentAccount).getCurrentUser()
                }
                avatarDrawable.setInfo(user)
                binding.avatarImageView.setRoundRadius(AndroidUtilities.dp(40f))
                binding.avatarImageView.setForUserOrChat(user, avatarDrawable)
                binding.nameTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
                binding.amountTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
                binding.sendRpmTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.receivedCountTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.receivedRpmTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.llEmpty.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
                binding.emptyText.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText4))
                binding.receivedRpmTextView.text = LocaleController.getString("RECEIVE_RPM", R.string.RECEIVE_RPM)
                binding.bestLuckCountTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.bestLuckTextView.setTextColor(Theme.getColor("chat_media_disable"))
                binding.bestLuckTextView.text = LocaleController.getString("GOOD_LUCKY_RPM", R.string.GOOD_LUCKY_RPM)
                // Picking a year keeps the current type and starts over at page zero; the picker's
                // callback writes the fragment's year before the query reads it.
                binding.yearTextView.setOnClickListener {
                    AlertsCreator.createYearPickerDialog(this@RpmHistoryActivity.context) { _, year ->
                        this@RpmHistoryActivity.year = year.toString()
                        binding.yearTextView.text = LocaleController.formatString("YEAR", R.string.YEAR, this@RpmHistoryActivity.year)
                        loadMore = false
                        offset = 0
                        this@RpmHistoryActivity.appQueryRpm()
                    }
                }
            }

            fun setHeaderData(result: RpmRecordeResultData) {
                binding.yearTextView.text = LocaleController.formatString("YEAR", R.string.YEAR, year)
                binding.amountTextView.text = "${result.stat?.amount}" + LocaleController.getString("RpmPayType", R.string.RpmPayType)
                // The empty view shows only when page zero has no rows. An empty later page, with
                // offset above 0, keeps the summary visible while the rows already loaded stay.
                binding.llEmpty.visibility = if (result.detail.isNullOrEmpty() && offset == 0) View.VISIBLE else View.GONE
                binding.clHeadr.visibility = if (result.detail.isNullOrEmpty() && offset == 0) View.GONE else View.VISIBLE
                // Received mode shows count and best-luck stats; sent mode hides them and shows
                // the sent count instead.
                if (type == "recv") {
                    binding.emptyText.text = LocaleController.getString("RPM_RECORD_RECV_EMPTY", R.string.RPM_RECORD_RECV_EMPTY)
                    binding.receivedCountTextView.text = "${result.stat?.count}"
                    binding.bestLuckCountTextView.text = "${result.stat?.bestluck}"
                    binding.nameTextView.text = LocaleController.formatString("USERRECEIVERPM", R.string.USERRECEIVERPM, UserObject.getUserName(user))
                    binding.llSendRpmCount.visibility = View.GONE
                    binding.bestLuckContainer.visibility = View.VISIBLE
                    binding.receivedCountContainer.visibility = View.VISIBLE
                } else {
                    binding.emptyText.text = LocaleController.getString("RPM_RECORD_SENT_EMPTY", R.string.RPM_RECORD_SENT_EMPTY)
                    binding.nameTextView.text = LocaleController.formatString("USERSENDRPM", R.string.USERSENDRPM, UserObject.getUserName(user))
                    binding.sendRpmTextView.text = LocaleController.getString("USERSENDRPMCOUNT", R.string.USERSENDRPMCOUNT)
                    binding.sendRpmCountTextView.text = LocaleController.formatString("RPMCOUNT", R.string.RPMCOUNT, "${result.stat!!.count}")
                    binding.bestLuckContainer.visibility = View.GONE
                    binding.receivedCountContainer.visibility = View.GONE
                    binding.llSendRpmCount.visibility = View.VISIBLE
                }
            }

        }

    }
}
