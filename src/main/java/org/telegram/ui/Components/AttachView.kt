/*
 * Shows a paged grid of attachment actions and reports taps through onMenuClickListener. update
 * rebuilds the shared datas list from chat state and the account's MessagesController settings.
 * The RecyclerView adapter behind a ViewPager2 then splits that list into pages of eight, and each
 * PageView lays out a fixed four-by-two grid of reusable ItemViews. A RadioGroup of dots tracks
 * the current page. update must rebuild the dots together with the list, because the page callback
 * looks up a dot by page position and expects one dot per page.
 */
package org.telegram.ui.Components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.ceil
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.ChatObject
import org.telegram.messenger.ChatObject.hasAdminRights
import org.telegram.messenger.ChatObject.isBroadcast
import org.telegram.messenger.ChatObject.isChannel
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.LocaleController.getString
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.UserObject.isUserSelf
import org.telegram.tgnet.InlineButtonCfg
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.Theme.chat_attachCameraDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachCameraDrawableBanned
import org.telegram.ui.ActionBar.Theme.chat_attachContactCardDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachFileDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachFileDrawableBanned
import org.telegram.ui.ActionBar.Theme.chat_attachLocationDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachPhotosDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachPhotosDrawableBanned
import org.telegram.ui.ActionBar.Theme.chat_attachRedRpm
import org.telegram.ui.ActionBar.Theme.chat_attachSaveDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachVoteDrawable
import org.telegram.ui.ActionBar.Theme.chat_attachVoteDrawableBanned
import org.telegram.ui.ActionBar.Theme.createCircleDrawable
import org.telegram.ui.ActionBar.Theme.getColor

@SuppressLint("NotifyDataSetChanged")
class AttachView(context: Context) : FrameLayout(context) {
    /**
     * The one list read by the adapter and by every PageView; update clears and refills it in
     * place, and each page reads its own eight-item slice by offset.
     */
    private var datas = ArrayList<ItemData>()
    /**
     * Has a single view type: every holder wraps a fresh PageView, whose eight children are reused
     * across binds.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pageView = PageView(parent.context)
            pageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(pageView) {}
        }

        // Each page holds eight items
        override fun getItemCount(): Int {
            // Rounds up so a partial last page still counts: 9 items give ceil(9/8) = 2 pages, and
            // 0 items give 0 pages, leaving the pager empty.
            return ceil(datas.size.toFloat() / 8).toInt()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            if (itemView is PageView) {
                // The offset is two rows of four per page, so page 0 starts at index 0 and page 1
                // starts at index 8.
                itemView.setData(datas, position * 2 * 4)
            }
        }

    }
    /**
     * While this is null, taps on items are ignored.
     */
    var onMenuClickListener: AttachView.OnMenuClickListener? = null

    interface OnMenuClickListener {
        fun onMenuClick(id: Int, url: String)
    }

    /**
     * Always holds exactly eight ItemView children, created once in init; setData only rebinds
     * them.
     */
    private inner class PageView(context: Context) : ViewGroup(context) {
        init {
            for (i in 0..7) {
                addView(ItemView(context))
            }
        }

        private var childSize: Int = 0
        private var rowSpace: Int = 0
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(w, h)
            // Each cell is a square a quarter of the width wide. The height left over after two
            // rows is split into three equal gaps: above row 0, between the rows and below row 1.
            // For example, w=400 and h=300 give childSize 100 and rowSpace (300-200)/3 = 33.
            childSize = (w / 4f).toInt()
            rowSpace = ((h - childSize * 2) / 3f).toInt()
            for (i in 0 until childCount) {
                getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY)
                )
            }
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Children are positioned only when this view's bounds change; a rebind via setData
            // does not move them.
            if (changed) {
                for (i in 0 until childCount) {
                    val childAt = getChildAt(i)
                    val w = childAt.measuredWidth
                    val h = childAt.measuredHeight
                    val row = i / 4
                    val column = i % 4
                    val left = w * column
                    // Each row sits below the earlier rows plus one gap per row so far. With the
                    // numbers above, row 0 starts at 33 and row 1 at 100+66 = 166. Columns have no
                    // horizontal gap, because four cells fill the width up to rounding.
                    val top = row * h + (row + 1) * rowSpace
                    val right = left + w
                    val bottom = top + h
                    childAt.layout(left, top, right, bottom)
                }
            }
        }

        /**
         * Slot i shows datas[offsetIndex + i]. Slots past the end of the list are blanked, so a
         * last page holding 3 items shows 5 empty cells.
         */
        fun setData(datas: ArrayList<ItemData>, offsetIndex: Int) {
            for (i in 0 until childCount) {
                val child = getChildAt(i) as ItemView
                val index = i + offsetIndex
                if (index < datas.size) {
                    val data = datas[index]
                    child.setData(data.icon, data.icon2, data.text, data.color)
                    // The lambda captures this slot's ItemData, so a tap reports the id and url of
                    // whatever the slot was last bound to. Setting a listener also makes the view
                    // clickable again if it was blanked earlier.
                    child.setOnClickListener { v ->
                        onMenuClickListener?.onMenuClick(data.id, data.url)
                    }
                } else {
                    // Null drawables hide both icon views and the empty label leaves only blank
                    // space.
                    child.setData(null, null, "", getColor("windowBackgroundWhiteBlackText"))
                    // A blanked slot keeps its old listener but stops being clickable, so taps on
                    // it never reach the previous item's action.
                    child.isClickable = false
                }
            }
        }
    }

    /**
     * id tells the listener which action was chosen. icon is a local drawable, and icon2 is a
     * server-provided entry loaded through BackupImageView. url stays empty except for the entries
     * update builds from inlineButtonCfg.extend.
     */
    private class ItemData(val id: Int, val icon: Drawable?, val icon2: InlineButtonCfg.Extend?, val text: String, val color: Int, val url: String = "")

    private inner class ItemView(context: Context) : FrameLayout(context) {
        /**
         * Each icon container is shown only when its source is non-null. update always supplies
         * exactly one of the two, so a cell shows either the drawable box or the loaded-image box.
         */
        fun setData(drawable: Drawable?, extend2: InlineButtonCfg.Extend?, tip: String, color: Int) {
            if (drawable != null) {
                iconView.visibility = VISIBLE
                iconView.setImageDrawable(drawable)
                iconView.background = Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("attachViewIconBg"))
            } else {
                iconView.visibility = GONE
            }
            if (extend2 != null) {
                iconBgView2.visibility = VISIBLE
                iconView2.setImage(ImageLocation.getForInlineButtonCfg(extend2), "", null, null)
                iconBgView2.background = Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("attachViewIconBg"))
            } else {
                iconBgView2.visibility = GONE
            }
            tv.text = tip
            tv.setTextColor(color)
        }

        /**
         * 13 padding on every side of the 56-sized box leaves 30 for the drawable, the same size
         * as iconView2. The wrap-content iconBgView2 with the same padding therefore also measures
         * 30+26 = 56, so both kinds of cell line up.
         */
        private val iconView = AppCompatImageView(context).apply {
            setPadding(AndroidUtilities.dp(13f), AndroidUtilities.dp(13f), AndroidUtilities.dp(13f), AndroidUtilities.dp(13f))
        }
        private val iconView2 = BackupImageView(context)
        private val iconBgView2 = FrameLayout(context).apply {
            setPadding(AndroidUtilities.dp(13f), AndroidUtilities.dp(13f), AndroidUtilities.dp(13f), AndroidUtilities.dp(13f))
        }
        private val tv = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(getColor("windowBackgroundWhiteBlackText"))
            gravity = Gravity.CENTER
        }

        /**
         * Stacks the icon box and the label vertically, with the label 6 below the icon, and
         * centres the column in the square cell.
         */
        init {
            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            linearLayout.addView(iconView, AndroidUtilities.dp(56f), AndroidUtilities.dp(56f))
            iconBgView2.addView(iconView2, AndroidUtilities.dp(30f), AndroidUtilities.dp(30f))
            linearLayout.addView(iconBgView2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            linearLayout.addView(tv, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 6f, 0f, 0f))
            addView(linearLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
    }

    /**
     * Holds one dot per page. update rebuilds it, and onPageSelected checks the dot matching the
     * visible page.
     */
    val radioGroup: RadioGroup = RadioGroup(context).apply {
        orientation = RadioGroup.HORIZONTAL
    }

    init {
        val viewPager2 = ViewPager2(context)
        viewPager2.adapter = adapter
        // Casts the child at the page position. This works only because update creates exactly as
        // many buttons as the adapter has pages.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val childAt = radioGroup.getChildAt(position) as RadioButton
                radioGroup.check(childAt.id)
            }
        })
        addView(viewPager2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(getColor("attachViewBg"))
        // The dots are added after the pager, so they draw on top of it, anchored bottom-centre
        // with a 12 bottom margin.
        addView(radioGroup, LayoutHelper.createFrame(
            LayoutHelper.WRAP_CONTENT,
            LayoutHelper.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0f, 0f, 0f, 12f
        ))
    }

    /**
     * Builds the entries in a fixed order: photos (id 0), camera (1), file (2), SendRpm (7),
     * contact card (3), location (6), vote (5), save (4), then the extend entries (8). When
     * inlineButtonCfg is null, every built-in entry is considered. Otherwise each one also needs
     * its is…Show flag. The remaining checks below still apply in both cases.
     */
    fun update(info: TLRPC.ChatFull?, currentUser: TLRPC.User?, chat: TLRPC.Chat?) {
        // Announces removal of the old page count before clearing, since itemCount is computed
        // from datas.
        adapter.notifyItemRangeRemoved(0, adapter.itemCount)
        datas.clear()
        // Chooses the banned drawable and the "chat_media_disable" colour for photos, camera, file
        // and vote. These entries are still added and still clickable when media is not allowed.
        val canSendMedia = ChatObject.canSendMedia(chat)
        val instance = MessagesController.getInstance(UserConfig.selectedAccount)
        // The account's own user is used only in the rpm_single == 2 check. There it is
        // dereferenced with !!, which throws if no current user is set.
        val user = UserConfig.getInstance(UserConfig.selectedAccount).currentUser
        val inlineButtonCfg = instance.inlineButtonCfg
        if (inlineButtonCfg == null || inlineButtonCfg.isPhotoShow) {
            datas.add(ItemData(0,
                if (canSendMedia) chat_attachPhotosDrawable else chat_attachPhotosDrawableBanned,
                null,
                getString("ChatAttachPhotos", R.string.ChatAttachPhotos),
                getColor(if (canSendMedia) "windowBackgroundWhiteBlackText" else "chat_media_disable")
            ))
        }
        if (inlineButtonCfg == null || inlineButtonCfg.isCameraShow) {
            datas.add(ItemData(1,
                if (canSendMedia) chat_attachCameraDrawable else chat_attachCameraDrawableBanned,
                null,
                getString("ChatAttachCamera", R.string.ChatAttachCamera),
                getColor(if (canSendMedia) "windowBackgroundWhiteBlackText" else "chat_media_disable")
            ))
        }
        if (inlineButtonCfg == null || inlineButtonCfg.isFileShow) {
            datas.add(ItemData(2,
                if (canSendMedia) chat_attachFileDrawable else chat_attachFileDrawableBanned,
                null,
                getString("ChatAttachFile", R.string.ChatAttachFile),
                getColor(if (canSendMedia) "windowBackgroundWhiteBlackText" else "chat_media_disable")
            ))
        }
        // Requires a non-broadcast chat, a set rpm_wallet_state, a peer that is not the account
        // itself and not a bot. A null currentUser, as in group chats, passes both user checks.
        if ((inlineButtonCfg == null || inlineButtonCfg.isRedRpmShow) &&
            !isBroadcast(chat) && instance.rpm_wallet_state && !isUserSelf(currentUser) &&
            (currentUser == null || !currentUser.bot)
        ) {
            if (isChannel(chat)) {
                val rpm_group = instance.rpm_group
                // && binds tighter than ||, so rpm_group 1 shows the entry to everyone, 2 shows it
                // only with admin rights, and any other value hides it. rpm_single follows the
                // same rule below, with the account user's customer_service flag standing in for
                // admin rights.
                if (rpm_group == 1 || rpm_group == 2 && hasAdminRights(chat)) {
                    datas.add(ItemData(7,
                        chat_attachRedRpm,
                        null,
                        getString("SendRpm", R.string.SendRpm),
                        getColor("windowBackgroundWhiteBlackText")
                    ))
                }
            } else {
                val rpm_single = instance.rpm_single
                if (rpm_single == 1 || rpm_single == 2 && user!!.customer_service) {
                    datas.add(ItemData(7,
                        chat_attachRedRpm,
                        null,
                        getString("SendRpm", R.string.SendRpm),
                        getColor("windowBackgroundWhiteBlackText")
                    ))
                }
            }
        }
        if (inlineButtonCfg == null || inlineButtonCfg.isCardShow) {
            // Non-channel chats always get the contact card. Channels need admin rights or a
            // non-null info with can_view_user_info.
            if (!isChannel(chat)) {
                datas.add(ItemData(3,
                    chat_attachContactCardDrawable,
                    null,
                    getString("ChatAttachContactCard", R.string.ChatAttachContactCard),
                    getColor("windowBackgroundWhiteBlackText")
                ))
            } else if (hasAdminRights(chat) || info != null && info.can_view_user_info) {
                datas.add(ItemData(3,
                    chat_attachContactCardDrawable,
                    null,
                    getString("ChatAttachContactCard", R.string.ChatAttachContactCard),
                    getColor("windowBackgroundWhiteBlackText")
                ))
            }
        }
        if (inlineButtonCfg == null || inlineButtonCfg.isLocationShow) {
            if (BuildVars.enableMap()) {
                datas.add(ItemData(6,
                    chat_attachLocationDrawable,
                    null,
                    getString("ChatLocation", R.string.ChatLocation),
                    getColor("windowBackgroundWhiteBlackText")
                ))
            }
        }
        // The empty branch does nothing. The vote entry is considered only when the config is null
        // or isVoteShow is not false, and even then only in channel chats where
        // channelVoteOnlyAdmin is off or the user has admin rights.
        if (!(inlineButtonCfg == null || inlineButtonCfg.isVoteShow != false)) {
        } else {
            if (isChannel(chat) &&
                (!MessagesController.getInstance(UserConfig.selectedAccount).channelVoteOnlyAdmin || hasAdminRights(chat))) {
                datas.add(ItemData(5,
                    if (canSendMedia) chat_attachVoteDrawable else chat_attachVoteDrawableBanned,
                    null,
                    getString("ChatAttachVote", R.string.ChatAttachVote),
                    getColor(if (canSendMedia) "windowBackgroundWhiteBlackText" else "chat_media_disable")
                ))
            }
        }
        if (inlineButtonCfg == null || inlineButtonCfg.isSaveShow) {
            // Chats where currentUser is the account itself get no save entry.
            if (!isUserSelf(currentUser)) {
                datas.add(ItemData(4,
                    chat_attachSaveDrawable,
                    null,
                    getString("ChatAttachSave", R.string.ChatAttachSave),
                    getColor("windowBackgroundWhiteBlackText")
                ))
            }
        }

        // Elvis binds tighter than the comparison, so a null or empty extend adds nothing. Every
        // extend entry shares id 8, so the listener can tell them apart only by the button_val
        // passed as url.
        if (inlineButtonCfg != null && inlineButtonCfg.extend?.size ?: 0 > 0) {
            val size = inlineButtonCfg.extend.size
            for (i in 0 until size) {
                val extend = inlineButtonCfg.extend[i]
                datas.add(ItemData(8,
                    null,
                    extend,
                    extend.button_name,
                    getColor("windowBackgroundWhiteBlackText"),
                    extend.button_val
                ))
            }
        }
        // Rebinds every page at once after the list has been rebuilt.
        adapter.notifyDataSetChanged()

        radioGroup.removeAllViews()
        // The same round-up as getItemCount, in integer form: 17 items give (17+7)/8 = 3 pages and
        // 3 dots.
        val pageCount = (datas.size + 8 - 1) / 8
        for (i in 0 until pageCount) {
            val radioButton = RadioButton(context).apply {
                // Removing the default button graphic leaves only the background, which swaps
                // between the "key_theme" circle when checked and the "divider" circle otherwise.
                buttonDrawable = null
            }
            val drawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_checked), createCircleDrawable(AndroidUtilities.dp(6f), getColor("key_theme")))
                addState(intArrayOf(-android.R.attr.state_checked), createCircleDrawable(AndroidUtilities.dp(6f), getColor("divider")))
            }
            radioButton.background = drawable
            radioGroup.addView(radioButton, LayoutHelper.createLinear(6, 6, 0f, 0f, 6f, 0f))
        }

        // With zero or one page there is nothing to switch between, so the dot row is hidden.
        radioGroup.visibility = if (pageCount > 1) View.VISIBLE else View.GONE
    }
}
