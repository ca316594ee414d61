/*
 * Shows the details of one record fetched as RpmQueryData: the sender's avatar and name, a
 * message, count and amount lines, and a list of receivers in which one row can carry a badge.
 * onFragmentCreate reads the arguments. createView inflates the binding and adapter, then either
 * renders data handed in through setRpmQueryData or asks rpmController.queryRpm for it and renders
 * the result on the UI thread. updateView picks texts and visibilities from RPMType, finished,
 * expired, had_robed and whether the sender is the current user. It fills listAdapter and may end
 * with a scale animation.
 */
package org.telegram.ui.rpm

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.RpmQueryData
import org.telegram.messenger.RpmReceiver
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.ActivityRpmDetailBinding
import org.telegram.messenger.databinding.ItemRpmReceiverBinding
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BackDrawable
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.FragmentsUtils

/**
 * All view fields are lateinit and set only in createView, so updateView and the adapter must not
 * be used before it runs.
 */
class RpmDetailActivity(args: Bundle?) : BaseFragment(args) {
    private lateinit var binding: ActivityRpmDetailBinding
    private lateinit var listView: RecyclerListView
    private lateinit var listAdapter: ListAdapter
    /**
     * rpmId and dedupId are only passed on to queryRpm. animate asks for the scale pulse after
     * rendering, and fromChat decides whether the back-to-chat button may stay visible.
     */
    private var rpmId: String? = null
    private var dedupId: Long = 0
    private var animate = false
    private var fromChat = false
    /**
     * When this is set before createView runs, no query is made. Otherwise it is filled from the
     * query result.
     */
    private var rpmQueryData: RpmQueryData? = null
    /**
     * Used only for the header avatar. Each list row holds its own drawable.
     */
    private val avatarDrawable: AvatarDrawable = AvatarDrawable()

    /**
     * Setting this after createView does not redraw anything by itself. updateView must be called
     * as well, as queryRpm does.
     */
    fun setRpmQueryData(rpmQueryData: RpmQueryData?) {
        this.rpmQueryData = rpmQueryData
    }

    override fun onFragmentCreate(): Boolean {
        rpmId = arguments.getString("rpm_id")
        // Bundle.getLong and getBoolean return 0 and false for missing keys, so absent flags mean
        // no animation and not opened from chat.
        dedupId = arguments.getLong("dedupid")
        animate = arguments.getBoolean("animate")
        fromChat = arguments.getBoolean("fromChat")
        return true
    }

    private fun updateView() {
        val data = rpmQueryData
        // With no data, only the optional pulse runs and every view keeps its inflated state.
        if (data == null) {
            if (animate) {
                playAmountAnimation()
            }
            return
        }

        // If the sender is not in the messagesController cache, the method returns before any
        // text, list or animation is applied.
        val fromUser = messagesController.getUser(data.fromUid) ?: return

        avatarDrawable.setInfo(fromUser)
        binding.avatarImage.setForUserOrChat(fromUser, avatarDrawable)

        // 设置顶部信息
        binding.nameTextView.text =
            String.format(
                LocaleController.getString(R.string.rpmFromUser),
                UserObject.getUserNameLimitLength(fromUser, 5),
            )
        // Types 3 and 4 put a different icon on the end side of the name. Any other type sets no
        // icon.
        if (data.RPMType == 3) {
            binding.nameTextView.compoundDrawablePadding = AndroidUtilities.dp(4f)
            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_redpacket_playluck,
                0,
            )
        } else if (data.RPMType == 4) {
            binding.nameTextView.compoundDrawablePadding = AndroidUtilities.dp(4f)
            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_redpacket_exclusive,
                0,
            )
        }
        binding.messageTextView.text = data.message

        // 私聊显示拆开的红包
        var showOpenRpm = false

        // Types 1 and 4 share one branch. When someone else sent it, the count line is hidden,
        // amount, wallet and button are shown, and showOpenRpm later keeps the receiver list
        // empty.
        if (data.RPMType == 1 || data.RPMType == 4) {
            if (!fromUser.self) {
                // 对方发送，私聊显示拆开的红包
                showOpenRpm = true
                // 底部显示按钮到聊天页
                binding.rpmCountInfo.visibility = View.GONE
                binding.amountTextView.visibility = View.VISIBLE
                binding.walletTextView.visibility = View.VISIBLE
                binding.toChatButton.visibility = View.VISIBLE
                // Only when had_robed is 1 is the amount text filled. Otherwise the amount view is
                // visible with whatever text the layout gives it.
                if (data.had_robed == 1) {
                    binding.amountTextView.text =
                        String.format(
                            LocaleController.getString(R.string.rpmAmountInfo),
                            rpmController.formatAmount(data.amount),
                        )
                }
            } else {
                // 我发送
                if (data.finished == 1) {
                    // 已拆完
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfo1),
                            data.totalNumber,
                            rpmController.formatAmount(data.totalAmount),
                        )
                } else {
                    // finished is tested before expired, so a record that is both finished and
                    // expired shows the finished text.
                    if (data.expired == 1) {
                        // 已过期

                        binding.rpmCountInfo.text =
                            String.format(
                                LocaleController.getString(R.string.rpmCountInfoExpired),
                                data.totalNumber,
                            )
                    } else {
                        // 没拆完
                        binding.rpmCountInfo.text =
                            String.format(
                                LocaleController.getString(R.string.rpmCountInfo2),
                                rpmController.formatAmount(data.totalAmount),
                            )
                    }
                }
            }
        } else if (data.RPMType == 2) {
            // 显示抢红包的总数
            if (data.finished == 1) {
                // 已拆完，显示已领取
                if (fromUser.self) {
                    // Example: totalNumber 5 and totalAmount formatted by rpmController fill the
                    // two placeholders of rpmCountInfo1.
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfo1),
                            data.totalNumber,
                            rpmController.formatAmount(data.totalAmount),
                        )
                } else {
                    // Non-senders see only the count, never the total amount.
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfo3),
                            data.totalNumber,
                        )
                }
            } else {
                if (fromUser.self) {
                    // Example: robedNum 3 of totalNumber 10, plus the received and total amounts,
                    // fill four placeholders in that order.
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoReceived1),
                            data.robedNum,
                            data.totalNumber,
                            rpmController.formatAmount(data.robedAmount),
                            rpmController.formatAmount(data.totalAmount),
                        )
                } else {
                    // 接收方
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoReceived2),
                            data.robedNum,
                            data.totalNumber,
                        )
                }
            }
            // When the current user has not received, amount, wallet and button keep the
            // visibility they were inflated with.
            if (data.had_robed == 1) {
                // 显示领取金额和底部按钮
                binding.amountTextView.visibility = View.VISIBLE
                binding.walletTextView.visibility = View.VISIBLE
                binding.toChatButton.visibility = View.VISIBLE
                binding.amountTextView.text =
                    String.format(
                        LocaleController.getString(R.string.rpmAmountInfo),
                        rpmController.formatAmount(data.amount),
                    )
            }
        } else if (data.RPMType == 3) {
            // Same layout as type 2, except the finished texts add the finish time produced by
            // formatFinishTime from totalTime.
            if (data.finished == 1) {
                // 已拆完，显示已领取
                if (fromUser.self) {
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoFinish1),
                            data.totalNumber,
                            rpmController.formatAmount(data.totalAmount),
                            formatFinishTime(data.totalTime),
                        )
                } else {
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoFinish2),
                            data.totalNumber,
                            formatFinishTime(data.totalTime),
                        )
                }
            } else {
                if (fromUser.self) {
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoReceived1),
                            data.robedNum,
                            data.totalNumber,
                            rpmController.formatAmount(data.robedAmount),
                            rpmController.formatAmount(data.totalAmount),
                        )
                } else {
                    // 接收方
                    binding.rpmCountInfo.text =
                        String.format(
                            LocaleController.getString(R.string.rpmCountInfoReceived2),
                            data.robedNum,
                            data.totalNumber,
                        )
                }
            }
            if (data.had_robed == 1) {
                // 显示领取金额和底部按钮
                binding.amountTextView.visibility = View.VISIBLE
                binding.walletTextView.visibility = View.VISIBLE
                binding.toChatButton.visibility = View.VISIBLE
                binding.amountTextView.text =
                    String.format(
                        LocaleController.getString(R.string.rpmAmountInfo),
                        rpmController.formatAmount(data.amount),
                    )
            }
        }

        // Runs after every branch, so it overrides any VISIBLE set above when the page was not
        // opened from a chat.
        if (!fromChat && binding.toChatButton.visibility == View.VISIBLE) {
            // 如果不是来自聊天页，不允许点击跳转聊天页
            binding.toChatButton.visibility = View.GONE
        }

        // Only the sender sees the return text.
        binding.returnTextView.visibility = if (fromUser.self) View.VISIBLE else View.GONE

        val toUids = data.toUids
        // The list is filled for every case except types 1 and 4 from another user. A null toUids
        // leaves it empty. bestLuckUid is handed on so one row can show the badge.
        if (!showOpenRpm && toUids != null) {
            listAdapter.setData(toUids, data.bestLuckUid)
        }

        // The pulse comes last, after the amount text is in place.
        if (animate) {
            playAmountAnimation()
        }
    }

    private fun playAmountAnimation() {
        // 放大再缩小一次
        val holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f)
        val holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f)
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(binding.amountContainer, holderScaleX, holderScaleY)
        animator.duration = 500
        animator.start()
    }

    override fun createView(context: Context): View {
        // The binding is created here and used by updateView and playAmountAnimation, so neither
        // may run before createView.
        binding = ActivityRpmDetailBinding.inflate(LayoutInflater.from(context))

        // fragmentView is the value returned at the end, so BaseFragment gets the inflated root.
        fragmentView = binding.getRoot()

        // Created before updateView can run, because updateView calls listAdapter.setData.
        listAdapter = ListAdapter()

        // 设置样式
        binding.topBg.setBackgroundResource(R.drawable.bg_redpacket_nav)
        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(15f))
        binding.nameTextView.setTextColor(getThemedColor("rpm_detail_main_text"))
        binding.messageTextView.setTextColor(getThemedColor("rpm_detail_sub_text"))
        binding.rpmCountInfo.setTextColor(getThemedColor("rpm_detail_sub_text"))
        binding.amountTextView.paint.isFakeBoldText = true

        // A solid rounded shape with a 10 dp radius and a themed colour serves as the button
        // background.
        val solidButton = GradientDrawable()
        solidButton.setColor(getThemedColor("rpm_detail_button_background"))
        solidButton.cornerRadius = AndroidUtilities.dpf2(10f)
        binding.toChatButton.background = solidButton

        // The texts are set here in code, so updateView only changes visibility and never rewrites
        // these labels.
        binding.toChatButton.text = LocaleController.getString(R.string.rpmBackToChat)
        binding.walletTextView.text = LocaleController.getString(R.string.rpmSaveToWallet)
        binding.returnTextView.text = LocaleController.getString(R.string.rpmReturn)

        // 底部返回聊天页
        binding.toChatButton.setOnClickListener { finishFragment() }

        // 钱包
        binding.walletTextView.setOnClickListener { FragmentsUtils.openWalletActivity(this) }

        // 领取记录列表
        listView = binding.receiveListView
        // A vertical linear list. The adapter starts empty until setData is called.
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = listAdapter

        // Preset data renders at once. Otherwise the page waits for the query callback.
        if (rpmQueryData != null) {
            updateView()
        } else {
            queryRpm()
        }

        return fragmentView
    }

    private fun queryRpm() {
        // rpmId!! throws if the arguments carried no "rpm_id". A failure is told, and the page
        // keeps its inflated default layout.
        rpmController.queryRpm(
            dedupId,
            rpmId!!,
            { queryData ->
                AndroidUtilities.runOnUIThread {
                    // The data is stored before updateView reads it. Both callbacks post to the UI
                    // thread because they change views.
                    setRpmQueryData(queryData)
                    updateView()
                }
            },
            { _, err -> AndroidUtilities.runOnUIThread { AlertsCreator.showSimpleAlert(this, LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + err) } },
        )
    }

    override fun createActionBar(context: Context): ActionBar {
        val actionBar = ActionBar(context)
        // This colour is fixed and does not follow the theme, unlike the item colours below.
        actionBar.setBackgroundColor(Color.parseColor("#F55545"))
        actionBar.setItemsBackgroundColor(getThemedColor("avatar_actionBarSelectorBlue"), false)
        actionBar.setItemsColor(getThemedColor("actionBarDefaultIcon"), false)
        actionBar.setBackButtonDrawable(BackDrawable(false))
        actionBar.setCastShadows(false)
        // Menu id 1 opens the history page. The back button reports id -1.
        actionBar.createMenu().addItem(1, LocaleController.getString(R.string.RED_RPM_RECORD))
        // On tablets and in bubble mode the bar does not extend under the status bar.
        actionBar.setOccupyStatusBar(!AndroidUtilities.isTablet() && !inBubbleMode)
        actionBar.setActionBarMenuOnItemClick(
            object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        finishFragment()
                    } else {
                        if (id == 1) {
                            // 查看领取记录
                            openRpmHistory()
                        }
                    }
                }
            },
        )
        return actionBar
    }

    private fun openRpmHistory() {
        // The history page is opened with no arguments, so it gets nothing from this record.
        presentFragment(RpmHistoryActivity())
    }

    /**
     * Turns a count of seconds given as a string into one unit, truncating by integer division.
     * String.toInt throws NumberFormatException for text that is not an integer.
     */
    private fun formatFinishTime(finishTime: String): String {
        var time = finishTime.toInt()
        var timeStr = time.toString()

        // Examples: "45" gives rpmSecond with 45, "150" gives rpmMinute with 2, and "7300" gives
        // 121 minutes and so rpmHour with 2. Negative values also take the seconds branch.
        if (time < 60) {
            // 小于1分钟
            timeStr = String.format(LocaleController.getString(R.string.rpmSecond), timeStr)
        } else {
            val minute = time / 60
            timeStr = minute.toString()
            if (minute < 60) {
                // 大于1分钟小于1小时
                timeStr = String.format(LocaleController.getString(R.string.rpmMinute), timeStr)
            } else {
                val hour = minute / 60
                timeStr = hour.toString()
                timeStr = String.format(LocaleController.getString(R.string.rpmHour), timeStr)
            }
        }
        return timeStr
    }

    /**
     * Rows are display-only because isEnabled returns false for every holder.
     */
    private inner class ListAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * Starts empty, so getItemCount is 0 until setData is called from updateView.
         */
        private var data: ArrayList<RpmReceiver> = arrayListOf()
        private var bestLuckUid: Long = 0

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return ItemViewHolder(ItemRpmReceiverBinding.inflate(LayoutInflater.from(parent.context)))
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            // Only ItemViewHolder is ever created, so this check just guards the cast.
            if (holder is ItemViewHolder) {
                holder.setData(data[position])
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun setData(
            data: ArrayList<RpmReceiver>,
            bestLuckUid: Long,
        ) {
            // The caller's list is stored as given, not copied, and bestLuckUid is kept for row
            // binding.
            this.data = data
            this.bestLuckUid = bestLuckUid
            // A full refresh rebinds every row, so a changed bestLuckUid reaches rows already on
            // screen.
            notifyDataSetChanged()
        }

        inner class ItemViewHolder(private val binding: ItemRpmReceiverBinding) :
            RecyclerView.ViewHolder(binding.getRoot()) {
            /**
             * Reused across binds of this holder, with setInfo resetting it for each record.
             */
            private var avatarDrawable: AvatarDrawable =
                AvatarDrawable()

            /**
             * Colours, radius and the badge icon are applied once when the holder is created, not
             * on every bind.
             */
            init {
                binding
                    .nameTextView
                    .setTextColor(getThemedColor("rpm_detail_main_text"))
                binding
                    .amountTextView
                    .setTextColor(getThemedColor("rpm_detail_main_text"))
                binding
                    .timeTextView
                    .setTextColor(getThemedColor("rpm_detail_main_text"))
                binding
                    .dividerView
                    .setBackgroundColor(getThemedColor("rpm_detail_divider"))
                binding.userAvatar.setRoundRadius(AndroidUtilities.dp(20f))
                binding.statusTextView.setTextColor(Color.parseColor("#E39E4C"))
                binding
                    .statusTextView
                    .setCompoundDrawablePadding(AndroidUtilities.dp(4f))
                binding
                    .statusTextView
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_redpacket_luck,
                        0,
                        0,
                        0,
                    )
            }

            fun setData(data: RpmReceiver) {
                // When the user is not cached, a bare TL_user is built with only first_name from
                // the record, so the avatar and name still show.
                var userObject: TLRPC.User? = messagesController.getUser(data.uid)

                if (userObject == null) {
                    userObject = TLRPC.TL_user()
                    userObject.first_name = data.name
                }

                avatarDrawable.setInfo(userObject)
                binding.userAvatar.setForUserOrChat(userObject, avatarDrawable)
                binding.nameTextView.text = UserObject.getUserName(userObject)
                binding.timeTextView.text =
                    rpmController.getDateFromSeconds(data.date.toString())
                binding.amountTextView.text =
                    String.format(
                        LocaleController.getString(R.string.rpmAmountInfo),
                        rpmController.formatAmount(data.number),
                    )
                // Only the row whose record uid equals bestLuckUid shows the best-luck badge. Other
                // rows hide it, so recycled views do not keep it.
                if (bestLuckUid == data.uid) {
                    // Example: if bestLuckUid is 42, only the row whose uid is 42 shows the badge.
                    // A bestLuckUid of 0 matches only a record whose uid is 0.
                    binding.statusTextView.visibility = View.VISIBLE
                    binding.statusTextView.text = LocaleController.getString(R.string.GOOD_LUCKY_RPM)
                } else {
                    binding.statusTextView.visibility = View.GONE
                }
            }
        }
    }
}
