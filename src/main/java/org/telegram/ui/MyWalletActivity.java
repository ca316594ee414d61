/*
 * Shows the wallet screen: a balance, recharge and withdrawal buttons, an optional bind-card
 * button and a bill-detail menu entry. createView builds the action bar and layout, wires the
 * click handlers, then requests the wallet config. The reply arrives asynchronously and is kept in
 * walletResultData, which every handler reads and treats as not loaded while it is null, so taps
 * made before the reply do nothing. Recharge and withdrawal both open a sheet that leads either to
 * a chat with the service account named in the config or to a notice when no account is set. If
 * that account is not cached, its full profile is fetched and stored.
 */
package org.telegram.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmModelKt;
import org.telegram.messenger.RpmResponse;
import org.telegram.messenger.redpacket.WalletConfigData;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.WalletContactServiceSheet;

public class MyWalletActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView walletTitleBalance,walletBalance,walletRecharge,walletWithdrawal,btnBindCard;
    /**
     * Menu item id compared in onItemClick; it has to differ from -1, the id the action bar uses
     * for the back button.
     */
    private int wallet_detail_item = 0;
    private View walletDetailItem;
    private FrameLayout frameLayout;
    private LinearLayout sendRekpkgLayout;
    /**
     * Written from the network callback and read by the click handlers; stays null until the
     * config reply arrives.
     */
    private WalletConfigData walletResultData;
    private boolean onLine = false;

    @Override
    public View createView(Context context) {
        // initListener needs the views found in initViews, and loadWalletConfig comes last so its
        // callback finds walletBalance and the buttons already assigned.
        initActionBar();
        initViews(context);
        initListener();
        loadWalletConfig();
        return fragmentView;
    }

    private void loadWalletConfig() {
        // The TypeToken keeps the generic RpmResponse<WalletConfigData> type, which erasure would
        // otherwise lose, so the reply can be parsed into the config object.
        Type type = new TypeToken<RpmResponse<WalletConfigData>>() {}.getType();
        getRpmController().sendRpmRequest(RpmModelKt.HEADER_WALLET_CONFIG,type,
                (WalletConfigData result)->{
                    try {
                        // Stored on the callback thread before the UI update is posted, so
                        // handlers see the config as soon as it exists.
                        walletResultData = result;
                        AndroidUtilities.runOnUIThread(()->{
                            walletBalance.setText("￥"+walletResultData.getBalance());
                            walletRecharge.setVisibility(View.VISIBLE);
                            walletWithdrawal.setVisibility(View.VISIBLE);
                            // A recharge flag of 0 selects the maintenance drawable and text; the
                            // next lines enable the button only for 1, so a value such as 2 gets
                            // the normal look but stays disabled.
                            walletRecharge.setBackgroundResource(walletResultData.getRecharge() == 0?R.drawable.wallet_button_maintenance:R.drawable.wallet_button_recharge);
                            walletRecharge.setText(LocaleController.getString(walletResultData.getRecharge() == 0?"WalletRechargeMaintenance":"WalletRecharge", walletResultData.getRecharge() == 0?R.string.WalletRechargeMaintenance:R.string.WalletRecharge));
                            // Withdrawal follows the same 0 and 1 rule as recharge.
                            walletWithdrawal.setBackgroundResource(walletResultData.getWithdraw() == 0?R.drawable.wallet_button_maintenance:R.drawable.wallet_button_withdrawal);
                            walletWithdrawal.setText(LocaleController.getString(walletResultData.getWithdraw() == 0?"WalletWithdrawalMaintenance":"WalletWithdrawal", walletResultData.getWithdraw() == 0?R.string.WalletWithdrawalMaintenance:R.string.WalletWithdrawal));
                            walletRecharge.setEnabled(walletResultData.getRecharge() == 1);
                            walletWithdrawal.setEnabled(walletResultData.getWithdraw() == 1);
                            // The service account comes from the local cache; on a miss its full
                            // profile is requested. The access hash arrives as a string, and a
                            // non-numeric value makes parseLong throw, which the catch below
                            // absorbs, skipping the fetch.
                            TLRPC.User user = getMessagesController().getUser(walletResultData.getService_uid());
                            if(user ==null){
                                try{
                                    getFullUser(walletResultData.getService_uid(),Long.parseLong(walletResultData.getAccess_hash()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }, (code, message) -> {
                    return null;});
    }

    private void initListener() {
        // The recharge sheet keeps its default message, while the withdrawal sheet below sets a
        // withdrawal-specific one; the delegate logic is otherwise the same.
        walletRecharge.setOnClickListener(view -> {
            WalletContactServiceSheet walletContactServiceSheet = new WalletContactServiceSheet(getContext(), R.style.BottomDialogStyle);
            walletContactServiceSheet.setDelegate(()->{
                // With no config yet the sheet stays open and nothing happens.
                if(walletResultData == null){
                    return;
                }
                // A service uid of 0 means no service account, so a notice is shown instead of
                // opening a chat.
                if(walletResultData.getService_uid() == 0L){
                    showDroppedService();
                }else {
                    Bundle args = new Bundle();
                    args.putLong("user_id", walletResultData.getService_uid());
                    presentFragment(new ChatActivity(args));
                }
                walletContactServiceSheet.dismiss();
            });
            walletContactServiceSheet.show();
        });
        walletWithdrawal.setOnClickListener(view -> {
            WalletContactServiceSheet walletContactServiceSheet = new WalletContactServiceSheet(getContext(), R.style.BottomDialogStyle);
            walletContactServiceSheet.setMessage(LocaleController.getString(R.string.WalletServiceInfoWithdrawal));
            walletContactServiceSheet.setDelegate(()->{
                if(walletResultData == null){
                    return;
                }
                if(walletResultData.getService_uid() == 0L){
                    showDroppedService();
                }else {
                    Bundle args = new Bundle();
                    args.putLong("user_id", walletResultData.getService_uid());
                    presentFragment(new ChatActivity(args));
                }
                walletContactServiceSheet.dismiss();
            });
            walletContactServiceSheet.show();
        });
        btnBindCard.setOnClickListener(view -> presentFragment(new BindCardActivity()));
    }


    /**
     * Builds an input user from the id and hash and sends users.getFullUser. On success the
     * returned users and chats go into MessagesController and the full info is saved to storage.
     * Errors are ignored.
     */
    private void getFullUser(long user_id, long access_hash) {
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user_id;
        inputUser.access_hash = access_hash;
        req.id = inputUser;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> {
            if(error == null){
                TLRPC.TL_users_userFull res = (TLRPC.TL_users_userFull) response;
                TLRPC.UserFull userFull = res.full_user;
                getMessagesController().putUsers(res.users, false);
                getMessagesController().putChats(res.chats, false);
                // Runs after putUsers, so full_user.user points at the user object just cached.
                res.full_user.user = getMessagesController().getUser(res.full_user.id);
                getMessagesStorage().updateUserInfo(userFull, false);
            }
        });
        // Binding to classGuid ties the request to this fragment, so it can be cancelled when the
        // fragment goes away.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    private void showDroppedService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity())
                .setMessage(LocaleController.getString("WalletDroppedService", R.string.WalletDroppedService))
                .setPositiveButton(LocaleController.getString("WalletConfirm", R.string.WalletConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        showDialog(alertDialog);
        // The positive button is looked up only after the dialog is shown, and the null check
        // covers a dialog without that button.
        TextView button = ((TextView) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        if(button != null){
            button.setTextColor(Color.parseColor("#009FE9"));
        }
        builder.show();
    }




    private void initViews(Context context) {
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflated without a parent, then wrapped in a FrameLayout that becomes fragmentView.
        View view=inflater.inflate(R.layout.activity_mywallet_layout,null,false);
        frameLayout = new FrameLayout(context);
        frameLayout.addView(view);
        fragmentView = frameLayout;
        sendRekpkgLayout = view.findViewById(R.id.sendRekpkgLayout);
        walletTitleBalance = view.findViewById(R.id.wallet_title_balance);
        walletBalance = view.findViewById(R.id.wallet_balance);
        walletRecharge = view.findViewById(R.id.wallet_recharge);
        walletWithdrawal = view.findViewById(R.id.wallet_withdrawal);
        btnBindCard = view.findViewById(R.id.btn_bind_card);
        sendRekpkgLayout.setBackgroundColor(Theme.getColor(Theme.key_chat_messagePanelBackground));
        walletTitleBalance.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        walletBalance.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        btnBindCard.setTextColor(0xFF3478F5);
        walletTitleBalance.setText(LocaleController.getString("WalletBalance",R.string.WalletBalance));
        walletRecharge.setText(LocaleController.getString("WalletRecharge",R.string.WalletRecharge));
        walletWithdrawal.setText(LocaleController.getString("WalletWithdrawal",R.string.WalletWithdrawal));
        btnBindCard.setText(LocaleController.getString("BindCard",R.string.BindCard));
        // The bind-card button is shown only when BuildVars.isFPGJ() returns true.
        if(BuildVars.isFPGJ()){
            btnBindCard.setVisibility(View.VISIBLE);
        }else {
            btnBindCard.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("MyWallet", R.string.MyWallet));
        ActionBarMenu menu = actionBar.createMenu();
        walletDetailItem = menu.addItem(wallet_detail_item,LocaleController.getString("MyWalletDetail", R.string.MyWalletDetail));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button.
                if (id == - 1) {
                    finishFragment();
                } else if (id == wallet_detail_item) {
                    if(walletResultData == null){
                        return;
                    }
                    String mode = Theme.isCurrentThemeDay() ? "day":"night";
                    // The bill URL template gets three placeholders replaced. For example, with
                    // client id 12345 in night theme, "…{uid}…{mode}" becomes "…12345…night", and
                    // {lang} takes the current locale's plural language code.
                    String url = walletResultData.getBill_url().replace("{uid}", getUserConfig().getClientUserId()+"").replace("{lang}", LocaleController.getInstance().getCurrentLocaleInfo().pluralLangCode).replace("{mode}", mode);
                    presentFragment(new WalletListActivity(url));
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {

    }
}
