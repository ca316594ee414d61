/*
 * Shows a full-height dialog for one Rpm message. setRpmData fills in the sender's avatar and name
 * and picks the title state from the message media and a check result; show then scales the
 * content in. Tapping the open button starts an endless flip and notifies the delegate, whose
 * caller must later call setRobData or setRobErr. Both of those raise the opened flag, which the
 * flip reads at each turn to stop and pick the result view. dismiss stops the flip and clears the
 * result, so one instance can be shown again.
 */
package org.telegram.ui.rpm

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import java.text.SimpleDateFormat
import java.util.Date
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.RpmCheckData
import org.telegram.messenger.RpmQueryData
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.LayoutRpmDialogBinding
import org.telegram.tgnet.TLRPC.TL_messageMediaRpm
import org.telegram.ui.Components.AvatarDrawable

/**
 * The account index selects the MessagesController used for every user lookup.
 */
class RpmDialog(context: Context, private val currentAccount: Int) : Dialog(context) {
    private val binding: LayoutRpmDialogBinding
    var delegate: RpmDialogDelegate? = null
    /**
     * Raised only by setRobData or setRobErr and cleared by dismiss; the spin's repeat handler is
     * its only reader.
     */
    var opened = false
        private set
    private var rpmId = ""
    private var robdata: RpmQueryData? = null
    /**
     * Recorded by setRobErr and cleared by dismiss; the spin handler checks only robdata, so an
     * error ends in the finished view.
     */
    private var robErr = 0
    private var robErrMsg = ""
    private var dedupId: Long = 0
    private lateinit var avatarDrawable: AvatarDrawable
    /**
     * Kept so the tap guard and dismiss can test or cancel the current spin.
     */
    private var openAnimator: ObjectAnimator? = null

    interface RpmDialogDelegate {
        fun onOpenClick()
        fun onOpenDetail(data: RpmQueryData?)
    }

    /**
     * Survives dismiss and is only overwritten in the expired branches of setRpmData when the
     * sender user is known.
     */
    private var sender = false

    init {
        window?.setBackgroundDrawableResource(R.color.transparent)
        this.binding = LayoutRpmDialogBinding.inflate(LayoutInflater.from(context))
        binding.avatarView.setRoundRadius(AndroidUtilities.dp(15f))

        // Both Chinese locales get 32dip for the open label; every other language gets 22dip.
        if (LocaleController.getInstance().currentLocaleInfo.getLangCode() == "zh-cn"
            || LocaleController.getInstance().currentLocaleInfo.getLangCode() == "zh-tw") {
            binding.openTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
        } else {
            binding.openTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        }

        binding.openTextView.text = LocaleController.getString(R.string.rpmDialogOpen)
        binding.openTextView.getPaint().setFakeBoldText(true)
        binding.viewDetailView.text = LocaleController.getString(R.string.rpmDialogViewDetail)
        // dismiss has already cleared robdata here, so the delegate always receives null from this
        // link.
        binding.viewDetailView.setOnClickListener {
            dismiss()
            delegate?.onOpenDetail(null)
        }
        binding.closeImageView.setColorFilter(Color.parseColor("#FFE0B1"))
        binding.closeImageView.setOnClickListener {
            dismiss()
        }
        binding.openLayout.setOnClickListener {
            // A tap while the button spins waits for the result already asked for.
            if (openAnimator?.isRunning == true) return@setOnClickListener
            openButtonAnimation()
            delegate?.onOpenClick()
        }
        setContentView(binding.root)
        avatarDrawable = AvatarDrawable()
        // The window is sized to the screen minus the status bar, e.g. 2400 - 72 = 2328 px; the
        // width fills the parent.
        val attrs = window!!.attributes
        val height =
            AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        attrs.height = height
        window!!.setAttributes(attrs)

    }

    /**
     * Spins the open button one full turn every 600ms until a result is set or the dialog is
     * dismissed. The flag is only read when a turn ends, so the result shows up to 600ms after it
     * arrives.
     */
    private fun openButtonAnimation() {
        val animator = ObjectAnimator.ofFloat(binding.openLayout, "rotationY", 0f, 360f)
        openAnimator = animator
        animator.duration = 600
        animator.repeatCount = ObjectAnimator.INFINITE

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Until a result arrives, each turn simply repeats; the first turn after it
                // arrives cancels the spin, so the button rests at a whole turn.
                if (opened) {
                    animation.cancel()
                    if (robdata != null) {
                        val robData = robdata!!
                        // The checks run in a fixed order, so result code 7 wins over had_robed,
                        // finished and expired. Data matching none of them stops the spin but
                        // leaves the button and title unchanged.
                        if (robData.resultCode == 7) {
                            updateToAlreadyFinish()
                        } else if (robData.had_robed == 1) {
                            // The delegate gets robdata now, because the slide-out ends in
                            // dismiss, which nulls it 250ms later.
                            openDialogAnimation()
                            // open detail dialog
                            delegate?.onOpenDetail(robdata)
                        } else if (robData.finished == 1) {
                            updateToFinish()
                        } else if (robData.expired == 1) {
                            // The detail link shows for the sender, or for RPMType 3.
                            updateToExpire(
                                robData.expired_time,
                                sender || robData.RPMType == 3
                            )
                        }
                    } else {
                        updateToFinish()
                    }
                }
            }
        })
        animator.start()
    }

    private fun openDialogAnimation() {

        // The top half moves up by half of the screen height plus 380dp, e.g. (2000 + 1140) / 2 =
        // 1570 px at density 3. This clears the screen while it widens to 1.5x.
        val animTop = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y, -(AndroidUtilities.displaySize.y + AndroidUtilities.dpf2(380f)) / 2
        )
        val animTopScale = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f)

        val animTopLayout = ObjectAnimator.ofPropertyValuesHolder(
            binding.topContainer, animTop, animTopScale
        )

        // The bottom half drops by one full screen height, so it leaves from any starting
        // position.
        val animBot = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y, +AndroidUtilities.displaySize.y
                .toFloat()
        )
        val animBotScale = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f)

        val animBottomLayout = ObjectAnimator.ofPropertyValuesHolder(
            binding.bottomContainer, animBot, animBotScale
        )

        val animSet = AnimatorSet()
        animSet.setDuration(250)
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // The halves are put back after dismiss hides them, so the next show lays out
            // normally.
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
                restoreAnimate()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animSet.playTogether(
            animTopLayout,
            animBottomLayout
        )
        animSet.start()
        // The close button is hidden during the slide so it cannot be tapped mid-animation.
        binding.closeImageView.visibility = View.GONE
    }

    /**
     * This only stores the result; the view changes at the next turn of a running spin.
     */
    fun setRobData(data: RpmQueryData) {
        robdata = data
        opened = true
    }

    fun setRobErr(code: Int, msg: String) {
        robErr = code
        robErrMsg = msg
        opened = true
    }

    private fun updateToFinish() {
        binding.openLayout.visibility = View.GONE
        binding.rpmTitleView.text = LocaleController.getString(R.string.rpmDialogFinish)
        binding.viewDetailView.visibility = View.VISIBLE
    }

    private fun updateToAlreadyFinish() {
        binding.openLayout.visibility = View.GONE
        binding.rpmTitleView.text = LocaleController.getString(R.string.rpmDialogAlreadyFinish)
        binding.viewDetailView.visibility = View.VISIBLE
    }

    private fun updateToDefault(message: String?) {
        binding.openLayout.visibility = View.VISIBLE
        binding.viewDetailView.visibility = View.GONE
        binding.rpmTitleView.text = message
    }

    private fun updateToExpire(time: Long, showDetail: Boolean) {
        binding.openLayout.visibility = View.GONE
        // Without the detail link, the expired state offers only the close button.
        binding.viewDetailView.visibility = if (showDetail) View.VISIBLE else View.GONE
        binding.rpmTitleView.text = String.format(
            LocaleController.getString(R.string.rpmDialogExpire), formatExpireTime(time)
        )
    }

    private fun updateToExclusive(uid: Long, sender: Boolean = false) {
        val userName =
            UserObject.getUserName(MessagesController.getInstance(currentAccount)
                .getUser(uid))
        binding.openLayout.visibility = View.GONE
        binding.viewDetailView.visibility = View.GONE
        // The receiver's name comes from recvuid, not from the sender shown in the header.
        binding.rpmTitleView.text = java.lang.String.format(
            LocaleController.getString(R.string.rpmDialogExclusive),
            userName
        )
        // This final assignment decides the link, overriding the GONE set above, so only the
        // sender sees details.
        binding.viewDetailView.visibility = if (sender) View.VISIBLE else View.GONE
    }

    private fun restoreAnimate() {
        binding.topContainer.translationY = 0f
        binding.topContainer.scaleX = 1f
        binding.bottomContainer.translationY = 0f
        binding.bottomContainer.scaleX = 1f
        binding.closeImageView.visibility = View.VISIBLE
    }

    override fun show() {
        super.show()
        // The window shows first, then the content scales from 0 to 1 over 300ms and overshoots
        // slightly before settling.
        playShowAnimation()
    }

    private fun playShowAnimation() {
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)


        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.root, scaleX, scaleY
        )
        scaleAnimator.interpolator = OvershootInterpolator()
        scaleAnimator.setDuration(300).start()
    }

    override fun dismiss() {
        // Cancelling first keeps a late repeat callback from acting on the state cleared below.
        openAnimator?.cancel()
        // Zero scale hides the content until playShowAnimation grows it again on the next show.
        binding.root.scaleX = 0f
        binding.root.scaleY = 0f
        opened = false
        // This resets the flip, in case a cancel left the button mid-turn.
        binding.openLayout.rotationY = 0f
        robdata = null
        robErr = 0
        robErrMsg = ""
        super.dismiss()
    }

    /**
     * Call this before show. If both media and checkData are given, checkData's dedupId, header
     * and title are applied last and win.
     */
    fun setRpmData(media: TL_messageMediaRpm?, checkData: RpmCheckData?, id: String) {
        rpmId = id
        if (null != media) {
            dedupId = media.dedupId
            val fromUid = media.fromUid
            val user = MessagesController.getInstance(currentAccount).getUser(fromUid)
            if (null != user) {
                avatarDrawable.setInfo(user)
                binding.avatarView.setForUserOrChat(user, avatarDrawable)
                binding.nameTextView.text = String.format(
                    LocaleController.getString(R.string.rpmFromUser), UserObject.getUserNameLimitLength(user, 5)
                )
            }
            // An expired message switches straight to the expired view; non-expired media leaves
            // the title to checkData.
            if (media.expired) {
                if (null != user) {
                    sender = user.self
                }
                updateToExpire(media.rpmExpireTime, sender || media.getRpmType() == 3)
            }
        }
        if (null != checkData) {
            dedupId = checkData.dedupId
            val fromUid = checkData.fromUid
            val user = MessagesController.getInstance(currentAccount).getUser(fromUid)
            if (null != user) {
                avatarDrawable.setInfo(user)
                binding.avatarView.setForUserOrChat(user, avatarDrawable)
                binding.nameTextView.text = String.format(
                    LocaleController.getString(R.string.rpmFromUser), UserObject.getUserNameLimitLength(user, 5)
                )
            }
            // Result codes other than 1, 3, 4 and 5 leave the title and buttons as they were.
            when (checkData.resultCode) {
                // Code 1 keeps the open button and uses the server message as the title.
                1 -> updateToDefault(checkData.message)
                3 -> {
                    if (null != user) {
                        sender = user.self
                    }
                    updateToExpire(
                        checkData.expired_time,
                        sender || checkData.RPMType == 3
                    )
                }
                4 -> updateToFinish()
                // With an unknown sender, the exclusive view falls back to sender = false, so no
                // detail link shows.
                5 -> if (null != user) {
                    updateToExclusive(checkData.recvuid, user.self)
                } else {
                    updateToExclusive(checkData.recvuid)
                }
            }
        }
    }

    private fun formatExpireTime(time: Long): String {
        // The time is in seconds, so 1000x gives milliseconds; "MM-dd" shows only month and day in
        // the device's default time zone.
        val date = Date(time * 1000)

        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("MM-dd")
        return format.format(date)
    }
}
