/*
 * A list row showing an image, a title and an optional hint above a divider, inflated from a view
 * binding into this frame. Init colours the texts and divider from the theme and sizes the image.
 * Both setData overloads set the image, then pass the text through setText. updateColor repeats
 * init's colouring.
 */
package org.telegram.ui.Cells

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLoader
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.databinding.DiscoverItemLayoutBinding
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AvatarDrawable

class DiscoverItemCell(context: Context) : FrameLayout(context) {
    /**
     * The image is drawn at 40dp inside a 60dp layout box, so it has 10dp of room on each side.
     */
    private val iconSize = AndroidUtilities.dp(40f)
    private val iconLayoutSize = AndroidUtilities.dp(60f)
    private val binding: DiscoverItemLayoutBinding
    private var photo: TLRPC.Photo? = null
    /**
     * Passed to both setImage calls as the placeholder.
     */
    private var avatarDrawable: AvatarDrawable = AvatarDrawable()

    init {
        binding = DiscoverItemLayoutBinding.inflate(LayoutInflater.from(context), this, true).apply {
            tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
            tvHint.setTextColor(Theme.getColor("key_day959595"))
            divider.setBackgroundColor(Theme.getColor(Theme.key_divider))
        }
        binding.iv.roundRadius = AndroidUtilities.dp(4f)
        binding.iv.setSize(iconSize, iconSize)
        // A new LayoutParams holds only width and height, so any constraints the layout XML gave
        // iv are replaced here.
        binding.iv.layoutParams = ConstraintLayout.LayoutParams(iconLayoutSize, iconLayoutSize)
    }

    fun setData(icon: Int, text: String?=null, hint: String?=null, greetings: String?=null) {
        binding.iv.setImageResource(icon)
        setText(text, hint, greetings)
    }

    fun setData(parentObject: Any?, photo: TLRPC.Photo?, text: String?=null, hint: String?=null, greetings: String?=null) {
        this.photo = photo
        // With a null photo the image of an earlier bind is dropped and avatarDrawable shows.
        if (photo == null) {
            binding.iv.setImage(null, "40_40", avatarDrawable, null)
        }
        photo?.let {
            // Chooses the entry in it.sizes closest to AndroidUtilities.getPhotoSize() and loads
            // that one with the "40_40" filter.
            val photoSize = FileLoader.getClosestPhotoSizeWithSize(it.sizes, AndroidUtilities.getPhotoSize())
            binding.iv.setImage(ImageLocation.getForPhoto(photoSize, it), "40_40", avatarDrawable, null)
        }
        setText(text, hint, greetings)
    }

    /**
     * A null value hides its view with GONE, which collapses that row of text. An empty string
     * still leaves the view visible.
     */
    private fun setText(text: String?, hint: String?, greetings: String?) {
        binding.apply {
            if (text == null) {
                tv.visibility = GONE
            } else {
                tv.visibility = VISIBLE
                tv.text = text
            }
            if (hint == null) {
                tvHint.visibility = GONE
            } else {
                tvHint.visibility = VISIBLE
                tvHint.text = hint
            }
        }
    }

    /**
     * Colours are read only once, in init, so this must be called after a theme change. It applies
     * the same three colours.
     */
    fun updateColor() {
        binding.apply {
            tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
            tvHint.setTextColor(Theme.getColor("key_day959595"))
            divider.setBackgroundColor(Theme.getColor(Theme.key_divider))
        }
    }
}
