/*
 * Shows a discover tab as a list whose first row opens a QR scanner and whose other rows come from
 * discovery page data delivered through NotificationCenter. The fragment registers for
 * updateDiscoverPageDatas when created. createView builds the list, an UndoView and the adapter,
 * then asks messagesController for the data. The notification handler refills `list` and hands it
 * to the adapter, so the adapter and the click handler read the same rows with the same one-row
 * offset. Taps on row 0 check the camera permission, using request code 22, before the scanner
 * opens. Other taps branch on the item's sub_type to open a mini program or a web address.
 */
package org.telegram.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.browser.Browser
import org.telegram.messenger.utils.QrUtils
import org.telegram.tgnet.TLRPC.TL_DiscoveryPageData
import org.telegram.tgnet.TLRPC.TL_DiscoveryPageDatas
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.MainChildBaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.ThemeDescription
import org.telegram.ui.Cells.DiscoverItemCell
import org.telegram.ui.Components.FlickerLoadingView
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.Components.UndoView
import org.telegram.ui.Miniprogram.MiniProgramUtils

class DiscoverActivity : MainChildBaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private var listView: RecyclerListView? = null
    private var undoView: UndoView? = null
    private var adapter: DiscoverAdapter? = null
    private var scanRow = -1

    private var miniProgramRow = -1

    private var miniProgramRow2 = -1

    /**
     * Holds the rows shown below the scan row, so entry i is displayed at adapter position i + 1.
     * It is cleared and refilled on each updateDiscoverPageDatas notification. After setDatas, the
     * adapter holds this same instance rather than a copy.
     */
    private val list = ArrayList<TL_DiscoveryPageData>()

    override fun onFragmentCreate(): Boolean {
        // Registration here is paired with the removal in onFragmentDestroy, which ties the
        // observer to the fragment's lifetime rather than to its view.
        notificationCenter.addObserver(this, NotificationCenter.updateDiscoverPageDatas)
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.updateDiscoverPageDatas)
    }

    override fun createView(context: Context): View {
        initActionBar()

        fragmentView = FrameLayout(context)
        listView = RecyclerListView(context)
        // A vertical LinearLayoutManager gives one row per item. The scrollbar moves to the left
        // edge when the locale is right-to-left.
        listView!!.layoutManager = LinearLayoutManager(context)
        listView!!.verticalScrollbarPosition =
            if (LocaleController.isRTL) View.SCROLLBAR_POSITION_LEFT else View.SCROLLBAR_POSITION_RIGHT

        (fragmentView as FrameLayout).addView(
            listView,
            LayoutHelper.createFrame(
                LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,
                Gravity.TOP
            )
        )

        // Anchored to the bottom with 8dp side and bottom margins. It is handed to
        // QrUtils.processQrText together with each scanned link.
        undoView = UndoView(context)
        (fragmentView as FrameLayout).addView(
            undoView,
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



        adapter = DiscoverAdapter(context)
        listView!!.setAdapter(adapter)

        // Position 0 is the scan row. Every other position p maps to list[p - 1]; for example,
        // tapping position 3 reads list[2].
        listView!!.setOnItemClickListener { view, position ->
            if (position == 0) {  //扫一扫
                // Runtime permissions exist only from API 23 (M). On older devices the camera
                // permission comes with installation, so the scanner opens at once.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && parentActivity!!.checkSelfPermission(
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 22 must match the code checked in
                    // onRequestPermissionsResultFragment, or the denial dialog is never shown and
                    // the scanner never opens on a grant.
                    parentActivity!!.requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 22)
                } else {
                    openCameraScanActivity()
                }
            } else {
                val obj = list[position - 1]
                if (obj != null) {
                    // The item's meta_info.data is parsed as JSON outside the try blocks below, so
                    // a JSONException from malformed data is not caught inside this listener.
                    val jsonObject = JSONObject(obj.meta_info.data)
                    // sub_type 2 launches a mini program and 3 opens a web address. Values the
                    // when does not list fall to the empty else branch.
                    when (obj.sub_type) {
                        1 -> {
                            try {
                                jsonObject.getInt("superGroupId")
                            } catch (e: Exception) {
                            }
                        }
                        2 -> {

                            try {
                                // optString returns a default instead of throwing when a key is
                                // missing, so these reads do not fail on absent fields.
                                val appId = jsonObject.optString("appletId")
                                val serverAddr = jsonObject.optString("appletServAddr")
                                // The server address goes into the shared
                                // MiniProgramUtils.miniProgramServerUrl before handleMiniProgram
                                // is called with the launch URI.
                                MiniProgramUtils.miniProgramServerUrl = serverAddr
                                // The appId is inserted into the query as read, with no encoding,
                                // and appRelaunch is fixed to false.
                                val uri = "chatxczx://startapp?appid=$appId&appRelaunch=false"

                                MiniProgramUtils.handleMiniProgram(parentActivity!!, uri)
                            } catch (e: Exception) {
                                FileLog.e("OPEN MINIPROGRAM Error " + e.message)
                            }
                        }
                        3 -> {
                            try {
                                val url = jsonObject.optString("webAddr")
                                // The view's own context is used to open the page. Any exception
                                // here is swallowed.
                                Browser.openUrl(view.context, url)
                            } catch (e: Exception) {
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // The callback does nothing. Rows reach the screen only through didReceivedNotification
        // when updateDiscoverPageDatas is posted.
        messagesController.getDiscoveryPageDatas {
        }
        return fragmentView!!
    }

    private fun initActionBar() {
        actionBar.setTitle(LocaleController.getString("Discover", R.string.Discover))

        // The drawer icon and its click handling only apply when BuildVars.needdrawer() is true.
        // The listener below is set either way.
        if (BuildVars.needdrawer()) {
            actionBar.setBackButtonImage(R.drawable.msg_list)
        }
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // A menu click reporting id -1 opens the drawer without animation (the false
                // argument). Other ids are ignored.
                if (id == -1) {
                    parentLayout.drawerLayoutContainer.openDrawer(false)
                }
            }
        })
        actionBar.isAllowOverlayTitle = true
    }

    override fun createActionBar(context: Context): ActionBar {
        val bar = ActionBar(context)
        // Colors are read from the current theme once, when the bar is built. Later theme changes
        // reach the bar through the ThemeDescriptions in getThemeDescriptions.
        bar.setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault))
        bar.setItemsBackgroundColor(
            Theme.getColor(Theme.key_actionBarDefaultSelector),
            false
        )
        bar.setItemsColor(Theme.getColor(Theme.key_actionBarDefaultIcon), false)
        return bar
    }

    private fun openCameraScanActivity() {
        // Shows the scanner as a sheet over this fragment. BuildVars decides whether scanning from
        // the gallery is offered.
        CameraScanActivity.showAsSheet(
            this,
            BuildVars.enableScanQrFromGallery(),
            1,
            object : CameraScanActivity.CameraScanActivityDelegate {
                override fun didFindQr(link: String) {
                    // Each decoded link is passed to QrUtils with the main activity and the
                    // undoView, so any follow-up action is handled there.
                    QrUtils.processQrText(parentMainActivity!!, undoView, link)
                }
            })
    }

    /**
     * Only request code 22, the camera request made by the scan row, is handled. A null
     * grantResults array is ignored; a denial shows a dialog pointing to app settings; a grant
     * opens the scanner.
     */
    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        if (requestCode == 22) {
            if (grantResults == null) {
                return
            }
            // Android delivers an empty array when the request is interrupted, and that case is
            // treated the same as a denial. Only the first result is checked because only the
            // camera permission is requested.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val builder = AlertDialog.Builder(parentActivity)
                builder.setMessage(
                    AndroidUtilities.replaceTags(
                        LocaleController.formatString(
                            "QRCodePermissionNoCameraWithHint",
                            R.string.QRCodePermissionNoCameraWithHint,
                            LocaleController.getString(
                                "AppName",
                                R.string.app_name_locale
                            )
                        )
                    )
                )
                builder.setPositiveButton(
                    LocaleController.getString(
                        "PermissionOpenSettings",
                        R.string.PermissionOpenSettings
                    )
                ) { dialog, which ->
                    try {
                        // Opens this app's details page in system settings by giving the package
                        // name as a package: URI. If no activity can handle it, the exception is
                        // logged.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + ApplicationLoader.applicationContext.packageName)
                        parentActivity!!.startActivity(intent)
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                }
                builder.setNegativeButton(
                    LocaleController.getString(
                        "ContactsPermissionAlertNotNow",
                        R.string.ContactsPermissionAlertNotNow
                    ), null
                )
                builder.setTopAnimation(
                    R.raw.permission_request_camera,
                    72,
                    false,
                    Theme.getColor(Theme.key_dialogTopBackground)
                )
                builder.show()
            } else {
                openCameraScanActivity()
            }
        }

    }

    override fun getThemeDescriptions(): ArrayList<ThemeDescription> {
        // Walks only the list's currently attached children and calls updateColor on each
        // DiscoverItemCell, so every visible row picks up new theme colors.
        val cellDelegate = ThemeDescription.ThemeDescriptionDelegate {
            if (listView != null) {
                val count: Int = listView!!.getChildCount()
                for (a in 0 until count) {
                    val child: View = listView!!.getChildAt(a)
                    if (child is DiscoverItemCell) {
                        child.updateColor()
                    }
                }
            }
        }

        val themeDescriptions = ArrayList<ThemeDescription>()

        themeDescriptions.add(
            ThemeDescription(
                fragmentView,
                ThemeDescription.FLAG_BACKGROUND,
                null,
                null,
                null,
                null,
                Theme.key_windowBackgroundWhite
            )
        )
        themeDescriptions.add(
            ThemeDescription(
                actionBar,
                ThemeDescription.FLAG_BACKGROUND,
                null,
                null,
                null,
                null,
                Theme.key_actionBarDefault
            )
        )

        themeDescriptions.add(
            ThemeDescription(
                actionBar,
                ThemeDescription.FLAG_AB_ITEMSCOLOR,
                null, null, null, cellDelegate, Theme.key_actionBarDefaultIcon
            )
        )
        themeDescriptions.add(
            ThemeDescription(
                actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null,
                arrayOf<Drawable>(Theme.dialogs_holidayDrawable),
                null,
                Theme.key_actionBarDefaultTitle
            )
        )
        themeDescriptions.add(
            ThemeDescription(
                actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null,
                null,
                null,
                null,
                Theme.key_actionBarDefaultSelector
            )
        )

        // Has no target view. It exists so that a change to windowBackgroundWhiteBlackText runs
        // cellDelegate and recolors the cells.
        themeDescriptions.add(
            ThemeDescription(
                null,
                0,
                null,
                null,
                null,
                cellDelegate,
                Theme.key_windowBackgroundWhiteBlackText
            )
        )

        return themeDescriptions
    }


    /**
     * Position 0 is the fixed scan row, and position p > 0 shows datas[p - 1], matching the index
     * math in the click listener.
     */
    private inner class DiscoverAdapter(private val mContext: Context) : RecyclerListView.SelectionAdapter() {

        private var datas = ArrayList<TL_DiscoveryPageData>()

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            // getItemCount is 1 + datas.size, so 0..datas.size covers every real row. For example,
            // with 4 items, positions 0 through 4 are enabled. An unbound holder reports
            // NO_POSITION (-1) and is not enabled.
            return holder.adapterPosition in 0..datas.size
        }

        fun setDatas(list: ArrayList<TL_DiscoveryPageData>) {
            // Keeps the list reference it is given, with no copy. notifyDataSetChanged then
            // redraws every row after each refill.
            datas = list
            notifyDataSetChanged()
        }

        // the first row is the scan entry, followed by the loaded items
        override fun getItemCount(): Int {
            return 1 + datas.size
        }

        /**
         * Type 0 builds a DiscoverItemCell, type 1 a single-cell loading placeholder, and type 2
         * an empty frame. Types 0 and 1 get full width and wrap-content height below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> {
                    view = DiscoverItemCell(mContext)
                }
                1 -> {
                    view = FlickerLoadingView(mContext)
                    view.setIsSingleCell(true)
                    view.showDate(false)
                    view.setViewType(FlickerLoadingView.DIALOG_TYPE)
                }
                2 -> {
                    view = FrameLayout(mContext)
                    view.setLayoutParams(
                        RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )
                    )
                    // Returns early so the wrap-content params set further down do not replace
                    // this view's match-parent height.
                    return RecyclerListView.Holder(view)
                }
            }
            if (view != null) {
                view.setLayoutParams(
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val discoverItemCell = holder.itemView as DiscoverItemCell
                    // The scan row always gets the scan icon and the localized "Scan" label, and
                    // does not depend on datas.
                    if (position == 0) {
                        discoverItemCell.setData(
                            R.drawable.icon_discover_scan,
                            LocaleController.getString("Scan", R.string.Scan)
                        )
                    } else {
                        val data = datas.get(position - 1)
                        val currentLanguage = LocaleController.getInstance().currentLocaleInfo.langCode

                        // The title depends on the current language code: "zh-tw" uses title_tw
                        // and "en" uses title_en. "zh-cn" and any other code, such as "de", fall
                        // back to title.
                        val title = when (currentLanguage) {
                            "zh-tw" -> {
                                data.title_tw
                            }
                            "zh-cn" -> {
                                data.title
                            }
                            "en" -> {
                                data.title_en
                            }
                            else -> {
                                data.title
                            }
                        }
                        discoverItemCell.setData(
                            data,
                            data.icon,
                            title
                        )
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Every position, including the scan row, uses type 0, so each row is built as a
         * DiscoverItemCell.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

    }

    override fun didReceivedNotification(
        id: Int,
        account: Int,
        vararg args: Any?
    ) {
        if (id == NotificationCenter.updateDiscoverPageDatas) {
            if (args != null && args.isNotEmpty()) {
                // args[0] is cast to TL_DiscoveryPageDatas without a check, so a different payload
                // throws ClassCastException.
                val result = args[0] as TL_DiscoveryPageDatas
                // Clearing first means each notification replaces the rows instead of appending to
                // them. appMarket entries come before gameCenter ones. For example, 2 market and 3
                // game entries give 5 items: adapter positions 1–2 show the market entries and
                // positions 3–5 show the game entries.
                list.clear()
                list.addAll(result.appMarket)
                list.addAll(result.gameCenter)
                // Before createView has run, adapter is null and only list is filled. The
                // adapter's own datas stays as it was until setDatas is called.
                adapter?.setDatas(list)
            }
        }
    }

    companion object
}
