/*
 * Shows a wallet screen with a balance that can be masked, a points total, the bound address, an
 * exchange button and a withdrawal button, all filled from a wallet configuration fetched through
 * RpmController. createView builds the action bar, views and listeners, then calls
 * loadWalletConfig. The same load runs again on every onResume, after a successful exchange or
 * withdrawal request, and whenever updateWalletConfig is posted. The response is kept in
 * walletResultData, which every click handler reads at click time; it stays null until the first
 * response arrives, so the handlers return early before then. The mask flag is read from
 * MessagesController and written back to it.
 */
package org.telegram.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmController;
import org.telegram.messenger.RpmModelKt;
import org.telegram.messenger.RpmResponse;
import org.telegram.messenger.ScoreExchangeRequest;
import org.telegram.messenger.Utilities;
import org.telegram.messenger.browser.Browser;
import org.telegram.messenger.redpacket.WalletConfigData;
import org.telegram.messenger.redpacket.WithdrawApplyData;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.ZXWalletSheet;

/**
 * Registers itself as a NotificationCenter delegate so that config updates posted elsewhere
 * trigger a reload of this screen.
 */
public class ZXWalletActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView walletBalance;
    private TextView walletWithdrawal;
    private TextView walletTitleBalance;
    private ActionBarMenuItem walletDetailItem;
    private TextView unitTextView;
    private TextView safeTextView;
    private TextView pointsDetailView;
    private TextView addressBindView;
    private TextView pointExchangeView;
    private TextView pointsView;
    private TextView tipsTextView;
    private TextView tipsTitleTextView;
    private ImageView hideView;
    /**
     * Holds the latest configuration response. It is null until the first load succeeds and is
     * replaced on each reload, so listeners set earlier still see the newest values.
     */
    private WalletConfigData walletResultData;
    private ImageView bindIconView;
    private TextView tvTutorial;
    /**
     * Arrives through setCurrentPassword and is only forwarded to AddressBindActivity. It stays
     * null if the setter was never called.
     */
    private TLRPC.account_Password currentPassword;
    /**
     * Points to the most recently created sheet, either exchange (mode 2) or withdrawal (mode 1).
     * The success callbacks dismiss whichever sheet this field references when they run.
     */
    private ZXWalletSheet bottomSheetDialog;
    /**
     * Menu id for the detail item. onItemClick tells it apart from the back button's id of -1.
     */
    private int wallet_detail_item = 0;
    /**
     * When true, checkHide shows "****" in place of the balance.
     */
    private boolean hide;

    @Override
    public boolean onFragmentCreate() {
        // Read here, before any view exists, so that the checkHide call in initViews already
        // reflects the stored choice.
        hide = getMessagesController().getWalletAmountHide();
        // Paired with the removeObserver in onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.updateWalletConfig);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        getNotificationCenter().removeObserver(this, NotificationCenter.updateWalletConfig);
    }

    @Override
    public View createView(Context context) {
        // The order matters: initViews assigns the view fields, initListener dereferences them,
        // and the UI callback of loadWalletConfig writes to them.
        initActionBar();
        initViews(context);
        initListener();

        loadWalletConfig();
        return fragmentView;
    }

    /**
     * Sends a HEADER_WALLET_CONFIG request. On success it stores the response and posts all view
     * updates to the UI thread. The failure callback does nothing, so the screen keeps whatever
     * the previous load showed.
     */
    private void loadWalletConfig() {

        // The anonymous TypeToken subclass keeps the full generic type
        // RpmResponse<WalletConfigData> at runtime, which erasure would otherwise drop. It is
        // passed along with the request to describe the expected response shape.
        Type type = new TypeToken<RpmResponse<WalletConfigData>>() {
        }.getType();
        getRpmController().<WalletConfigData>sendRpmRequest(RpmModelKt.HEADER_WALLET_CONFIG,
                type,
                response -> {
                    try {
                        // Assigned before the UI update is posted, so a click handler that runs
                        // first already sees the new data.
                        walletResultData = response;
                        AndroidUtilities.runOnUIThread(() -> {
                            unitTextView.setText("￥");
                            // checkHide now finds non-null data and shows the real balance, unless
                            // the balance is masked.
                            checkHide();
                            pointExchangeView.setBackgroundResource(R.drawable.wallet_button_recharge);
                            pointExchangeView.setText(LocaleController.getString("WalletExchange", R.string.WalletExchange));
                            // A withdraw value of 0 gives the maintenance background and label.
                            // The setEnabled call below enables the button only for exactly 1, so
                            // a value such as 2 shows the normal look but leaves the button
                            // disabled.
                            walletWithdrawal.setBackgroundResource(walletResultData.getWithdraw() == 0 ? R.drawable.wallet_button_maintenance : R.drawable.wallet_button_recharge);
                            walletWithdrawal.setText(walletResultData.getWithdraw() == 0 ? LocaleController.getString("WalletWithdrawalMaintenance", R.string.WalletWithdrawalMaintenance) : LocaleController.getString("WalletWithdrawal", R.string.WalletWithdrawal));
                            walletWithdrawal.setEnabled(walletResultData.getWithdraw() == 1);
                            pointsView.setText(walletResultData.getScore());
                            // With a bound address, the row shows the masked form and the icon
                            // turns into a copy button. Without one, the row shows the bind prompt
                            // and an arrow.
                            if (!walletResultData.getBind_address().isEmpty()) {
                                addressBindView.setText(formatAddress(walletResultData.getBind_address()));
                                bindIconView.setImageResource(R.drawable.icon_wallet_copy);
                                bindIconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies the full address from the config, not the masked
                                        // text shown in the row.
                                        ClipData clip = ClipData.newPlainText(null, walletResultData.getBind_address());
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(ApplicationLoader.applicationContext, LocaleController.getString(R.string.CopySuccess), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                addressBindView.setText(LocaleController.getString("BindAddress", R.string.BindAddress));
                                bindIconView.setImageResource(R.drawable.attach_arrow_right);
                            }
                            // Fills the caption with withdraw_min from the withdraw data.
                            tipsTextView.setText(LocaleController.formatString(R.string.WalletCaptions, walletResultData.getWithdraw_data().getWithdraw_min()));
                            // The row opens AddressBindActivity only while the latest config has
                            // no bound address; once an address exists, a click does nothing.
                            addressBindView.setOnClickListener(v -> {
                                if (TextUtils.isEmpty(walletResultData.getBind_address())) {
                                    AddressBindActivity fragment = new AddressBindActivity();
                                    fragment.setCurrentPassword(currentPassword);
                                    fragment.setWalletConfig(walletResultData);
                                    presentFragment(fragment);
                                }
                            });
                            // If the service account is not cached, it is fetched using the access
                            // hash. parseLong throws on a non-numeric hash, and the local catch
                            // lets the rest of this update still run.
                            TLRPC.User user = getMessagesController().getUser(walletResultData.getService_uid());
                            if (user == null) {
                                try {
                                    getFullUser(walletResultData.getService_uid(), Long.parseLong(walletResultData.getAccess_hash()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The tutorial link appears only when the config has a non-empty
                            // tutorial URL; otherwise the view is hidden.
                            if (walletResultData != null && !TextUtils.isEmpty(walletResultData.getTutorial())) {
                                tvTutorial.setVisibility(View.VISIBLE);
                                tvTutorial.setText(LocaleController.getString("ZXWalletTutorial", R.string.ZXWalletTutorial));
                                tvTutorial.setOnClickListener(v -> {
                                    Browser.openUrl(getContext(), walletResultData.getTutorial());
                                });
                            } else {
                                tvTutorial.setVisibility(View.GONE);
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callbacks of sendRpmRequest must return a value; null is returned
                    // because nothing is produced.
                    return null;
                },
                (code, message) -> null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in pushed screens such as address binding or
        // the record list appear on return.
        loadWalletConfig();
    }

    private void initListener() {
        pointExchangeView.setOnClickListener(v -> {
            // Ignores taps until the first config load has finished.
            if (walletResultData == null) {
                return;
            }

            // Mode 2 opens the sheet in exchange form, with the current config passed in.
            bottomSheetDialog = new ZXWalletSheet(getContext(), 2, R.style.BottomDialogStyle, walletResultData);
            bottomSheetDialog.setDelegate(new ZXWalletSheet.ServiceDelegate() {
                @Override
                public void onConfirm(String text) {
                    if (walletResultData == null)
                        return;
                    RpmController.Companion companion = RpmController.Companion;
                    // Both the entered text and cnyrate go through toBigDecimal, and a null from
                    // either ends the confirm silently. For example, "100" times "0.01" gives 1.00
                    // (scale 0 plus scale 2), which is sent as "1.00".
                    BigDecimal point = companion.toBigDecimal(text);
                    BigDecimal rate = companion.toBigDecimal(walletResultData.getCnyrate());
                    if (rate == null || point == null) {
                        return;
                    }
                    try {
                        BigDecimal rmb = point.multiply(rate);
                        TLRPC.TL_payments_rpm requestParam = new TLRPC.TL_payments_rpm();
                        requestParam.header = RpmModelKt.HEADER_SCORE_EXCHANGE;
                        // Generates a new random string on every confirm, so two identical
                        // exchanges still produce different request bodies.
                        ScoreExchangeRequest exchangeRequest = new ScoreExchangeRequest(text, rmb.toPlainString(), Utilities.generateRandomString());
                        requestParam.data = exchangeRequest.toJson();
                        Type type = new TypeToken<RpmResponse<String>>() {
                        }.getType();
                        getRpmController().sendRpmRequest(requestParam, type,
                                response -> {
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), LocaleController.getString("ExchangeSuccess", R.string.ExchangeSuccess), Toast.LENGTH_SHORT).show();
                                            // Reloads the config so the new points and balance
                                            // appear, then closes the sheet.
                                            loadWalletConfig();
                                            bottomSheetDialog.dismiss();
                                        }
                                    });
                                    return null;
                                },
                                (errorCode, errorMessage) -> {
                                    // Any failure shows the same generic message; errorCode and
                                    // errorMessage are not used.
                                    AndroidUtilities.runOnUIThread(() -> Toast.makeText(getContext(), LocaleController.getString("ExchangeFailed", R.string.ExchangeFailed), Toast.LENGTH_SHORT).show());
                                    return null;
                                }
                        );
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRecordClick() {

                }
            });

            bottomSheetDialog.show();

        });

        walletWithdrawal.setOnClickListener(v -> {
            if (walletResultData == null) {
                return;
            }
            // Withdrawing requires a bound address. Without one, a dialog offers to open
            // AddressBindActivity and the sheet is not shown.
            if (walletResultData.getBind_address().isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setMessage(LocaleController.getString(R.string.NeedWalletAddress));
                builder.setPositiveButton(LocaleController.getString(R.string.SetWalletAddress), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddressBindActivity fragment = new AddressBindActivity();
                        fragment.setCurrentPassword(currentPassword);
                        fragment.setWalletConfig(walletResultData);
                        presentFragment(fragment);
                    }
                });
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                showDialog(builder.create());
                return;
            }


            // Mode 1 opens the sheet in withdrawal form.
            bottomSheetDialog = new ZXWalletSheet(getContext(), 1, R.style.BottomDialogStyle, walletResultData);
            bottomSheetDialog.setDelegate(new ZXWalletSheet.ServiceDelegate() {
                @Override
                public void onConfirm(String text) {
                    if (walletResultData == null)
                        return;

                    // Empty input counts as 0, which then fails the minimum check whenever the
                    // minimum is above zero.
                    BigDecimal money = new BigDecimal(TextUtils.isEmpty(text) ? "0" : text);
                    BigDecimal max = new BigDecimal(walletResultData.getWithdraw_data().getWithdraw_max());
                    BigDecimal min = new BigDecimal(walletResultData.getWithdraw_data().getWithdraw_min());

                    // Both limits are inclusive. With min 100 and max 5000, the inputs 100 and
                    // 5000 pass, 99.99 gets the minimum message and 5000.01 gets the maximum
                    // message.
                    if (money.compareTo(max) > 0) {
                        showWithdrawalError(LocaleController.getString("wallet_withdrawal_max", R.string.wallet_withdrawal_max));
                    } else if (money.compareTo(min) < 0) {
                        showWithdrawalError(LocaleController.getString("wallet_withdrawal_min", R.string.wallet_withdrawal_min));
                    } else {
                        withdrawApply(text);
                    }
                }

                @Override
                public void onRecordClick() {
                    // Closes the sheet before pushing the record screen.
                    bottomSheetDialog.dismiss();
                    WalletWithdrawalRecordActivity fragment = new WalletWithdrawalRecordActivity();
                    presentFragment(fragment);
                }
            });

            bottomSheetDialog.show();

        });

        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, stores it so the choice survives leaving the screen, and
                // redraws the balance.
                hide = !hide;
                getMessagesController().setWalletAmountHide(hide);
                checkHide();
            }
        });
    }


    /**
     * When the balance is shown but no data has loaded yet, the balance text is left unchanged and
     * only the icon switches.
     */
    private void checkHide() {
        if (hide) {
            hideView.setImageResource(R.drawable.icon_wallet_hide);
            walletBalance.setText("****");
        } else {
            hideView.setImageResource(R.drawable.icon_wallet_display);
            if (walletResultData != null) {
                walletBalance.setText(walletResultData.getBalance());
            }
        }
    }

    /**
     * Fetches the full profile of the given user and caches the returned users, chats and profile,
     * so a later getUser call can find the user. The request is tied to this fragment's classGuid.
     */
    private void getFullUser(long id, long accessHash) {
        TLRPC.TL_users_getFullUser fullUserRequest = new TLRPC.TL_users_getFullUser();
        TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = id;
        inputUser.access_hash = accessHash;
        fullUserRequest.id = inputUser;
        int reqId = getConnectionsManager().sendRequest(fullUserRequest, (response, error) -> {
            if (error == null) {
                TLRPC.TL_users_userFull userFull = (TLRPC.TL_users_userFull) response;
                TLRPC.UserFull full_user = userFull.full_user;
                getMessagesController().putUsers(userFull.users, false);
                getMessagesController().putChats(userFull.chats, false);
                // Links the profile to the user object just cached before the profile is written
                // to storage.
                userFull.full_user.user = getMessagesController().getUser(userFull.full_user.id);
                getMessagesStorage().updateUserInfo(full_user, false);
            }
        });
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Sends the amount string exactly as typed; the range checks were already done in onConfirm.
     */
    private void withdrawApply(String withdrawValue) {
        TLRPC.TL_payments_rpm req = new TLRPC.TL_payments_rpm();
        req.header = RpmModelKt.HEADER_WALLET_WITHDRAW_APPLY;
        WithdrawApplyData applyData = new WithdrawApplyData(withdrawValue);
        req.data = applyData.toJson();
        // The raw RpmResponse type is used because the success path never reads the response body.
        Type type = new TypeToken<RpmResponse>() {
        }.getType();

        getRpmController().sendRpmRequest(req,
                type,
                response -> {
                    try {
                        AndroidUtilities.runOnUIThread(() -> {
                            // On success it reloads the config, shows the pending notice in the
                            // same alert used for errors, and closes the sheet if one exists.
                            loadWalletConfig();
                            showWithdrawalError(LocaleController.getString("WithdrawWait", R.string.WithdrawWait));
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                },
                (code, msg) -> {
                    // Replaces the server message with a local string for code 20
                    // (WithdrawalExsits) and code 25 (NeedWalletAddress). Any other code shows the
                    // server message as received.
                    if (code == 20) {
                        msg = LocaleController.getString("WithdrawalExsits", R.string.WithdrawalExsits);
                    } else if (code == 25) {
                        msg = LocaleController.getString(R.string.NeedWalletAddress);
                    }
                    // The copy is needed because msg is reassigned above, and a lambda can only
                    // capture an effectively final variable.
                    String text = msg;
                    AndroidUtilities.runOnUIThread(() -> showWithdrawalError(text));
                    return null;
                });
    }

    /**
     * Shows msg in an alert with a single confirm button; its listener is empty, so clicking only
     * closes the dialog.
     */
    private void showWithdrawalError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity())
                .setMessage(msg)
                .setPositiveButton(LocaleController.getString("WalletConfirm", R.string.WalletConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog dialog = builder.create();
        showDialog(dialog);
        // The button can only be looked up after the dialog has been shown; getButton may return
        // null, and that case is guarded.
        TextView button = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(Color.parseColor("#009FE9"));
        }
        builder.show();
    }

    private void initViews(Context context) {
        // Inflates without a parent, so the layout is attached later by the fragment host.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_zxwallet_layout, null, false);
        walletTitleBalance = fragmentView.findViewById(R.id.balanceTitleTextView);
        safeTextView = fragmentView.findViewById(R.id.safeTextView);
        unitTextView = fragmentView.findViewById(R.id.unitTextView);
        walletBalance = fragmentView.findViewById(R.id.balanceTextView);
        hideView = fragmentView.findViewById(R.id.hideView);
        pointsView = fragmentView.findViewById(R.id.pointsView);
        pointsDetailView = fragmentView.findViewById(R.id.pointsDetailView);
        addressBindView = fragmentView.findViewById(R.id.addressBindView);
        pointExchangeView = fragmentView.findViewById(R.id.pointExchangeView);
        walletWithdrawal = fragmentView.findViewById(R.id.withdrawalView);
        tipsTitleTextView = fragmentView.findViewById(R.id.tipsTitleTextView);
        tipsTextView = fragmentView.findViewById(R.id.tipsTextView);
        bindIconView = fragmentView.findViewById(R.id.bindIcon);
        tvTutorial = fragmentView.findViewById(R.id.tvTutorial);
        // The tutorial link gets the same blue as the action bar items.
        tvTutorial.setTextColor(0xFF3478F5);

        walletTitleBalance.setText(LocaleController.getString("WalletBalance1", R.string.WalletBalance1));
        safeTextView.setText(LocaleController.getString("SafeTips", R.string.SafeTips));
        pointsDetailView.setText(LocaleController.getString("PointsBalance", R.string.PointsBalance));
        addressBindView.setText(LocaleController.getString("BindAddress", R.string.BindAddress));
        pointExchangeView.setText(LocaleController.getString("WalletExchange", R.string.WalletExchange));
        walletWithdrawal.setText(LocaleController.getString("WalletWithdrawal", R.string.WalletWithdrawal));
        tipsTitleTextView.setText(LocaleController.getString("Caption", R.string.Caption) + ":");


        // walletResultData is usually still null here on first creation, so the link starts
        // hidden. It is non-null only when the view is rebuilt after a load has finished.
        if (walletResultData != null && !TextUtils.isEmpty(walletResultData.getTutorial())) {
            tvTutorial.setVisibility(View.VISIBLE);
            tvTutorial.setText(LocaleController.getString("ZXWalletTutorial", R.string.ZXWalletTutorial));
            tvTutorial.setOnClickListener(v -> {
                Browser.openUrl(context, walletResultData.getTutorial());
            });
        } else {
            tvTutorial.setVisibility(View.GONE);
        }
        // Applies the stored mask state right away, so the balance area is correct before any data
        // arrives.
        checkHide();
    }

    private void initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setBackgroundColor(0xFFF2F2F2);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitleColor(0xFF2B2B2B);
        // The false argument applies the color to the normal item state rather than the
        // action-mode one.
        actionBar.setItemsColor(0xFF3478F5, false);
        actionBar.setTitle(LocaleController.getString("Wallet", R.string.Wallet));
        walletDetailItem = actionBar.createMenu().addItem(wallet_detail_item, LocaleController.getString("MyWalletDetail", R.string.MyWalletDetail));
        walletDetailItem.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The back button reports -1.
                if (id == -1) {
                    finishFragment();
                } else if (id == wallet_detail_item) {
                    if (walletResultData == null) {
                        return;
                    }
                    // The current theme decides whether "day" or "night" is substituted into the
                    // bill page.
                    String theme = Theme.isCurrentThemeDay() ? "day" : "night";
                    // fill the placeholders of the bill page address
                    String url = walletResultData.getBill_url()
                            .replace("{uid}", getUserConfig().getClientUserId() + "")
                            .replace("{lang}", LocaleController.getInstance().getCurrentLocaleInfo().pluralLangCode)
                            .replace("{mode}", theme);
                    // For example, a template "{uid}/{lang}/{mode}" with client user 123, language
                    // code "en" and a day theme becomes "123/en/day".
                    WalletListActivity fragment = new WalletListActivity(url);
                    presentFragment(fragment);
                }
            }
        });
    }

    /**
     * Returns this, so the password can be set in the same expression that creates the fragment.
     */
    public ZXWalletActivity setCurrentPassword(TLRPC.account_Password passwordCode) {
        this.currentPassword = passwordCode;
        return this;
    }

    /**
     * Addresses shorter than 12 characters are returned unchanged. Longer ones keep the first and
     * last six characters around "***", so "ABCDEFGHIJKLMN" becomes "ABCDEF***IJKLMN". A
     * 12-character address still shows every character, with "***" inserted in the middle.
     */
    private String formatAddress(String address) {
        if (address.length() < 12) {
            return address;
        }
        String start = address.substring(0, 6);
        String end = address.substring(address.length() - 6, address.length());
        return start + "***" + end;
    }

    private boolean onLine = false;

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only updateWalletConfig is observed, and it triggers a full reload.
        if (id == NotificationCenter.updateWalletConfig) {
            loadWalletConfig();
        }
    }
}
