/*
 * Shows an invite poster with the invitation code, a QR code of the download link and the link
 * itself, and saves the rendered poster to the shared Pictures folder. createView builds the
 * layout and places the transparent action bar inside it. Tapping the code or the link copies its
 * text. The menu's save item calls saveToAlbum, which uses writeToTmp to draw the view into a
 * bitmap and write a temporary PNG. It then copies that file into the gallery folder and asks the
 * media scanner to index it.
 */
package org.telegram.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Pair
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Toast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MediaController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.ActivitySharePosterBinding
import org.telegram.messenger.utils.QrUtils
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.BulletinFactory

class SharePosterActivity : BaseFragment() {
    private var saveItem: ActionBarMenuItem? = null
    /**
     * Id of the save item; it is 0, which is why onItemClick treats id 0 as save.
     */
    private var save_item = 0
    private var binding: ActivitySharePosterBinding? = null
    private var qrCodeBitMap: Bitmap? = null

    private var downloadLinkUrl :String? = null

    override fun createView(context: Context): View {

        // The action bar is not added to the usual container. It is added to the poster's root
        // below with a transparent background, so it sits over the poster and writeToTmp can hide
        // it while drawing.
        actionBar.setAddToContainer(false)
        actionBar.setItemsBackgroundColor(Color.WHITE, false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("SharePoster", R.string.SharePoster))
        saveItem = actionBar.createMenu()
            .addItem(save_item, LocaleController.getString("ShareFile", R.string.ShareFile))
        saveItem?.textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        actionBar.background.alpha = 0
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> {
                        finishFragment()
                    }
                    0 -> {
                        saveToAlbum(false)
                    }
                }

            }
        })
        binding = ActivitySharePosterBinding.bind(View.inflate(context, R.layout.activity_share_poster, null))
        binding?.root?.addView(actionBar)
        fragmentView = binding?.root
        downloadLinkUrl = messagesController.downloadUrl
        binding?.let {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource; this one tinted instance is used on both the code and the
            // link.
            val endDrawable = context.resources.getDrawable(R.drawable.icon_wallet_copy).mutate()
            endDrawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor("3478f5_79c4fc"), PorterDuff.Mode.SRC_IN
            )
            it.tvTitle.text = LocaleController.getString("InvitationCode", R.string.InvitationCode)
            it.tvInviteCode.text = messagesController.inviteCode
            it.tvInviteCode.textSize = 40F
            it.tvInviteCode.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null)
            // The QR bitmap is built once here at size 400 and kept in qrCodeBitMap; the link text
            // below shows the same URL.
            qrCodeBitMap = QrUtils.createQRCode(downloadLinkUrl ?: "", 400)
            // Copies the code as shown; a toast confirms only when shouldShowClipboardToast allows
            // it. The link listener below works the same way.
            it.tvInviteCode.setOnClickListener {
                AndroidUtilities.addToClipboard(binding!!.tvInviteCode.text)
                if (AndroidUtilities.shouldShowClipboardToast()) {
                    Toast.makeText(
                        parentActivity, LocaleController.getString("TextCopied", R.string.TextCopied), Toast.LENGTH_SHORT
                    ).show()
                }
            }
            it.qrCode.setImageBitmap(qrCodeBitMap)
            it.tvDownloadLink.text = LocaleController.getString("DownloadLink", R.string.DownloadLink)
            it.downloadLink.text = downloadLinkUrl
            it.downloadLink.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null)
            it.downloadLink.setOnClickListener {
                AndroidUtilities.addToClipboard(binding!!.downloadLink.text)
                if (AndroidUtilities.shouldShowClipboardToast()) {
                    Toast.makeText(
                        parentActivity, LocaleController.getString("TextCopied", R.string.TextCopied), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        return fragmentView
    }

    private fun saveToAlbum(needDelete: Boolean) {
        // All of the save work, rendering and file copying included, is posted to the UI thread,
        // since writeToTmp measures, lays out and draws the fragment's views.
        AndroidUtilities.runOnUIThread {
            val poster = writeToTmp()
            // Target folder in the shared Pictures directory, created with any missing parents on
            // the first save.
            val dir = File(
                Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES
                        + "/Potato"
            )
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileName = poster.second?.name
            // Everything after the first dot becomes the extension: tmpQrCode.png gives png, so
            // the copy is named as the current time in milliseconds followed by .png.
            val suffix = fileName?.substring(fileName.indexOf(".") + 1)
            val name = System.currentTimeMillis().toString() + "." + suffix
            val file = File(dir, name)
            try {
                MediaController.CopyFile(poster.second, file)
                MediaScannerConnection.scanFile(
                    ApplicationLoader.applicationContext, arrayOf(file.absolutePath), arrayOf("image/*", "video/*")
                ) { _, _ -> }
                // The poster bitmap is recycled after a successful copy and scan request, so it
                // must not be drawn again.
                poster.first?.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
                // Nothing was saved, so no bulletin says so.
                return@runOnUIThread
            }
            // With needDelete the gallery copy is removed right after scanning. The menu passes
            // false, so the copy is kept and a bulletin is shown.
            if (needDelete) {
                file.delete()
            }
            // The bulletin needs a fragment that is still attached, so it is skipped once the
            // fragment has lost its activity.
            if (parentActivity == null) {
                return@runOnUIThread
            }
            if (!needDelete) {
                BulletinFactory.createSaveToGalleryBulletin(this@SharePosterActivity, false, null).show()
            }
        }
    }

    // Renders the poster without the action bar into a bitmap (height capped at 1.92x the width)
    // and writes it to a temporary PNG file.
    private fun writeToTmp(): Pair<Bitmap, File> {
        val displaySize: Point = AndroidUtilities.displaySize
        // The poster width is the screen's short side, and the long side is the starting height.
        val posterWidth =
            Math.min(displaySize.x, displaySize.y)
        val longSide = AndroidUtilities.displaySize.run {
            Math.max(x, y)
        }
        var newBitmapHeight: Int = longSide
        // For example, on a 1080 x 2400 screen 2400 / 1080 ≈ 2.22 exceeds 1.92, so the height
        // becomes (1080 * 1.92).toInt() = 2073. On a 1080 x 1920 screen the ratio ≈ 1.78 stays
        // below it, and the height stays 1920.
        if (newBitmapHeight * 1.0F / posterWidth > 192f / 100) {
            newBitmapHeight = (posterWidth * (192f / 100)).toInt()
        }
        val newBitmap = Bitmap.createBitmap(posterWidth, newBitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        // Hidden so the overlaid action bar is left out of the picture; it is shown again right
        // after drawing.
        actionBar.visibility = View.GONE
        // Forces an exact layout at the bitmap's size, so the poster is drawn at that size
        // whatever the screen's current layout is.
        fragmentView.measure(
            MeasureSpec.makeMeasureSpec(posterWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(newBitmapHeight, MeasureSpec.EXACTLY)
        )
        fragmentView.layout(0, 0, posterWidth, newBitmapHeight)
        fragmentView.draw(canvas)
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null)
        // After drawing, the view is laid out again at its parent's size so the screen returns to
        // its normal layout; the cast needs fragmentView to be attached to a ViewGroup.
        actionBar.visibility = View.VISIBLE
        (fragmentView.parent as ViewGroup).apply {
            fragmentView.layout(0, 0, width, height)
        }
        // Fixed name in the app's external files folder, so each save overwrites the previous
        // temporary file.
        val file = File(ApplicationLoader.applicationContext.getExternalFilesDir("qrCode"), "tmpQrCode.png")
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The PNG is encoded in memory first and then written in one pass, and use closes the file
        // stream. On IOException the error is logged and the same pair is still returned.
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        try {
            FileOutputStream(file).use { byteArrayOutputStream.writeTo(it) }
            byteArrayOutputStream.flush()
            byteArrayOutputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Pair(newBitmap, file)
    }
}
