/*
 * Lets the user compose and send a red packet, either to one user or into a group chat, paying
 * from a wallet balance. onFragmentCreate reads the arguments and resolves the chat or the user;
 * createView then builds the action bar and views, attaches listeners and requests the packet
 * configuration (balance, limits, token, allowed types). Two text watchers turn the amount and
 * count fields into countTotalMoney and show or hide the prompt row. The send button re-checks the
 * form, builds the JSON payload and sends TL_payments_chatRpm. The listeners coordinate through
 * shared fields: RPMType, the limit strings, the receiver fields and the isReload flag.
 */
package org.telegram.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmModelKt;
import org.telegram.messenger.RpmResponse;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.databinding.ActivityRpmLayoutBinding;
import org.telegram.messenger.redpacket.GetRpmResultJsonData;
import org.telegram.messenger.redpacket.MoneyValueFilter;
import org.telegram.messenger.redpacket.SendRpmJsonData;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.RpmTypeSelectSheet;
import org.telegram.ui.rpm.RpmHistoryActivity;

/**
 * Form state lives in fields, because the click handlers, text watchers and network callbacks all
 * read and write the same values.
 */
public class RedRpmActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in initViews; every listener and callback below reaches the views through it.
     */
    private ActivityRpmLayoutBinding binding;
    /**
     * Passed on unchanged to the member picker that selects the receiver of a type 4 packet.
     */
    private TLRPC.ChatFull info;
    private long dialog_id;

    /**
     * Menu id of the records item, which onItemClick compares against; -1 is the back button.
     */
    private int records_item = 0;
    private ActionBarMenuItem recordsItem;

    /**
     * When isChat is true, id is a chat id; otherwise it is a user id. The send request negates id
     * for chats.
     */
    private boolean isChat;
    private long id;

    private long chatId;
    private String chatName;
    /**
     * Set to 3 for chats and 1 for users; the send click tests for 1 to decide between id and -id
     * as the peer.
     */
    private int chatType;

    private String message;
    /**
     * Receiver of a single packet; 0 means none is chosen. Type 4 refuses to send while it is 0,
     * and types 2 and 3 force it to 0.
     */
    private long recvuid;
    private String recvuid_firstname;
    private String recvuid_lastname;
    private String recvuid_username;

    private String amount;
    private int number;
    /**
     * Starts as the "count" argument and drops by the number of bots once the bot request returns;
     * it is the upper bound for the packet count field.
     */
    private int participants_count;
    private String token;
    /**
     * Total to pay, as a string with two decimals. The watchers set it and resetViews sets it back
     * to "0.00"; the send click compares it with the balance.
     */
    private String countTotalMoney;

    /**
     * -1 until a type is chosen. Because changeRpmType returns early on an unchanged type, this
     * starting value guarantees the first call lays out the form.
     */
    private int RPMType = -1;

    /**
     * Balance and limits are kept as decimal strings and parsed with BigDecimal at each check; "0"
     * holds until the configuration arrives.
     */
    private String balance = "0";
    private String singleMax = "0";
    private String singleMin = "0";
    private String groupMax = "0";
    private String groupNum = "0";

    private SendRpmJsonData sendRpmData;

    /**
     * Null until the configuration loads; until then the send button and the type selector do
     * nothing.
     */
    GetRpmResultJsonData rpmBaseData;

    /**
     * True while a retry clears and reloads the form. Both watchers return at once while it is
     * set, so clearing the fields raises no prompts. The success path of loadRpmArgs checks it to
     * keep the current type, then clears it.
     */
    private boolean isReload = false;

    private SendRedRpDelegate sendRedRpDelegate;

    public interface SendRedRpDelegate {
    }

    public RedRpmActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        if(getArguments() != null) {
            isChat = getArguments().getBoolean("isChat", false);
            id = getArguments().getLong("id", 0);
            dialog_id = getArguments().getLong("dialog_id", 0);
            participants_count = getArguments().getInt("count", 0);
        }
        // chatId mirrors id in both branches; it selects the channel for the bot request and goes
        // into the send payload.
        chatId = id;
        if (isChat) {
            TLRPC.Chat currentChat = getMessagesController().getChat(id);
            if (currentChat != null) {
                chatName = currentChat.title;
                chatType = 3;
            }
            // Asks for up to participants_count bots, starting at offset 0.
            loadChatParticipantsRequests( 0, participants_count);
        } else {
            TLRPC.User user = getMessagesController().getUser(id);
            recvuid = user.id;
            recvuid_firstname = user.first_name;
            recvuid_lastname = user.last_name;
            recvuid_username = user.username;
            chatType = 1;
        }

        return true;
    }

    /**
     * Requests the bot members of the channel. On success, participants_count is reduced by the
     * bot total the server reports and the new value is shown. Example: a count of 50 with
     * res.count 3 leaves 47 possible receivers. On error the original count stays.
     */
    private void loadChatParticipantsRequests(int offset, int count) {
        TLRPC.TL_channels_getParticipants req = new TLRPC.TL_channels_getParticipants();
        req.channel = getMessagesController().getInputChannel(chatId);
        req.filter = new TLRPC.TL_channelParticipantsBots();
        req.filter.q = "";
        req.offset = offset;
        req.limit = count;

        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null && response instanceof TLRPC.TL_channels_channelParticipants) {
                TLRPC.TL_channels_channelParticipants res = (TLRPC.TL_channels_channelParticipants) response;
                // bots are not counted as possible receivers
                int limit = participants_count - res.count;
                participants_count = limit;
                binding.groupCount.setText(LocaleController.formatString("groupCount", R.string.groupCount, limit));
            }
        }));
        // Ties the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    @Override
    public View createView(Context context) {
        initActionBar();
        initViews(context);
        initListener();
        loadRpmArgs();
        return fragmentView;
    }

    /**
     * Fetches the packet configuration. The TypeToken carries the full generic type
     * RpmResponse<GetRpmResultJsonData> so the response can be deserialized into it. Fields are
     * assigned inside the callback, while every view change is posted to the UI thread.
     */
    private void loadRpmArgs() {
        TypeToken<RpmResponse<GetRpmResultJsonData>> typeToken = new TypeToken<RpmResponse<GetRpmResultJsonData>>() {};
        getRpmController().<GetRpmResultJsonData>sendRpmRequest(RpmModelKt.HEADER_RPM_CONFIG, typeToken.getType(), rpmBaseData -> {
            // An exception while reading the configuration is only printed. Fields assigned before
            // it keep their new values, and the rest keep their old ones.
            try {
                this.rpmBaseData = rpmBaseData;
                balance = rpmBaseData.getCurrencys().getBalance();
                singleMax = this.rpmBaseData.getCurrencys().getSingle_max();
                singleMin = this.rpmBaseData.getCurrencys().getSingle_min();
                groupMax = this.rpmBaseData.getCurrencys().getGroup_max();
                groupNum = this.rpmBaseData.getCurrencys().getGroup_num();
                token = this.rpmBaseData.getToken();
                AndroidUtilities.runOnUIThread(() -> {
                    binding.restAmount.setText(LocaleController.formatString("RestAmount", R.string.RestAmount, this.rpmBaseData.getCurrencys().getBalance()));
                    // For a chat's first load, switches to the first type in the server's list. A
                    // retry skips this so the type the user picked survives. If that type is
                    // already active, changeRpmType does nothing.
                    if(isChat && !isReload)
                        changeRpmType(this.rpmBaseData.getGrpm_type().get(0).getType());
                    getMessagesController().rpm_single = this.rpmBaseData.getSingle();
                    // The wallet state becomes true only when the server sends 1.
                    getMessagesController().rpm_wallet_state = this.rpmBaseData.getWallet_state() == 1;
                    getMessagesController().rpm_group = this.rpmBaseData.getGroup();
                    isReload = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }, (code, text) -> {
            // A failed load is told, and a failed reload turns the watchers back on.
            AndroidUtilities.runOnUIThread(() -> {
                isReload = false;
                AlertsCreator.showSimpleAlert(this, LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + text);
            });
            return null;
        });
    }

    public void setInfo(TLRPC.ChatFull chatFull) {
        info = chatFull;
    }

    private void initListener() {

        // Checks run in this order: configuration loaded, amount present, balance not below the
        // total, then the type-specific checks. Any prompt still visible after that (including a
        // limit error raised by a watcher) blocks the request.
        binding.btnRedSend.setOnClickListener(v -> {
            if (rpmBaseData == null) {
                return;
            }
            if (TextUtils.isEmpty(binding.redMoneyField.getText().toString())) {
                binding.rpmPrompt.setText(LocaleController.formatString("RpmEmptyMoney", R.string.RpmEmptyMoney));
                binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Example: a balance of "10.00" against a total of "12.50" compares below 0, so the
            // low-balance dialog opens and nothing is sent.
            if (new BigDecimal(rpmBaseData.getCurrencys().getBalance()).compareTo(new BigDecimal(countTotalMoney)) < 0) {
                showNoEnoughMoneyDialog();
                return;
            }
            if (TextUtils.isEmpty(binding.redAboutField.getText().toString())) {
                // An empty note field sends the field's hint text as the message.
                message = binding.redAboutField.getHint().toString();
            } else {
                message = binding.redAboutField.getText().toString();
            }
            // Types 2 and 3 need a count no larger than participants_count and send recvuid 0.
            // Type 4 needs a chosen receiver and then shares the type 1 path with number 1. Any
            // other type builds no payload.
            switch (RPMType) {
                case 2:
                case 3:
                    if (TextUtils.isEmpty(binding.redCountField.getText().toString())) {
                        binding.rpmPrompt.setText(LocaleController.formatString("RpmEmptyCount", R.string.RpmEmptyCount));
                        binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Example: a count of 60 with 47 possible receivers compares above 0 and shows
                    // the over-count prompt.
                    if (new BigDecimal(binding.redCountField.getText().toString()).compareTo(BigDecimal.valueOf(participants_count)) > 0) {
                        binding.rpmPrompt.setText(LocaleController.getString("RpmCountOverParticipantsCount", R.string.RpmCountOverParticipantsCount));
                        binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (TextUtils.isEmpty(binding.redMoneyField.getText().toString())) {
                        binding.rpmPrompt.setText(LocaleController.formatString("RpmEmptyMoney", R.string.RpmEmptyMoney));
                        binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Group packets carry no receiver, even if one was chosen under another type.
                    recvuid = 0;
                    amount = countTotalMoney;
                    number = Integer.parseInt(binding.redCountField.getText().toString());
                    sendRpmData = new SendRpmJsonData(recvuid, recvuid_firstname, recvuid_lastname, recvuid_username, chatName, amount, token,
                            RPMType, number, chatType, chatId, message);
                    break;
                case 4:
                    if (recvuid == 0) {
                        binding.rpmPrompt.setText(LocaleController.formatString("RpmEmptyUser", R.string.RpmEmptyUser));
                        binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // a selected receiver continues with the single packet checks
                case 1:
                    if (TextUtils.isEmpty(binding.redMoneyField.getText().toString())) {
                        binding.rpmPrompt.setText(LocaleController.formatString("RpmEmptyMoney", R.string.RpmEmptyMoney));
                        binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    amount = countTotalMoney;
                    // A single-receiver packet always has exactly one share.
                    number = 1;
                    sendRpmData = new SendRpmJsonData(recvuid, recvuid_firstname, recvuid_lastname, recvuid_username, chatName, amount, token,
                            RPMType, number, chatType, chatId, message);
                    break;
            }
            // Catches a prompt left visible by the watchers, such as an amount below singleMin,
            // which the checks above do not repeat.
            if (binding.rpmPromptLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            // Disabled for the duration of the request and re-enabled in the callback on both
            // success and error, so one tap gives one request.
            binding.btnRedSend.setEnabled(false);
            TLRPC.TL_payments_chatRpm req = new TLRPC.TL_payments_chatRpm();
            req.header = RpmModelKt.HEADER_SEND_RPM;
            req.data = sendRpmData.toJson();
            // Users are addressed by id and chats by the negated id.
            if(chatType == 1){
                req.peer = getMessagesController().getInputPeer(id);
            } else {
                req.peer = getMessagesController().getInputPeer(-id);
            }
            req.flags |= 2;
            getConnectionsManager().sendRequest(req, (response, error) -> {
                AndroidUtilities.runOnUIThread(() -> {
                    binding.btnRedSend.setEnabled(true);
                    if (error == null) {
                        // Only a TL_updates response is processed and closes the screen; any other
                        // successful response leaves the form open.
                        if (response instanceof TLRPC.TL_updates) {
                            getMessagesController().processUpdates((TLRPC.TL_updates) response, false);
                            finishFragment();
                        }
                    } else {
                        // The error dialog's action retries: isReload mutes the watchers,
                        // resetViews empties the form, and loadRpmArgs fetches a fresh
                        // configuration and token.
                        AlertsCreator.showErrorRedRpm(error.text, RedRpmActivity.this, () -> {
                            isReload = true;
                            resetViews();
                            loadRpmArgs();
                        });
                    }
                });
            });
        });

        // Tapping the form background hides the keyboard.
        binding.sendRekpkgLayout.setOnClickListener(v -> AndroidUtilities.hideKeyboard(v));

        // Opens the member picker for this chat. A picked user fills the avatar, the name and the
        // four receiver fields, and clears any prompt such as the missing-user one.
        binding.exclusiveLayout.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putLong("chat_id", id);
            args.putInt("type", 2);
            args.putBoolean("open_search", false);
            RedRpmChatUsersActivity fragment = new RedRpmChatUsersActivity(args);
            fragment.setInfo(info);
            fragment.setDelegate(new RedRpmChatUsersActivity.ChatUsersActivityDelegate() {
                @Override
                public void didSelectUser(long uid) {
                    AvatarDrawable avatarDrawable = new AvatarDrawable();
                    avatarDrawable.setTextSize(AndroidUtilities.dp(30));
                    TLRPC.User user = getMessagesController().getUser(uid);
                    avatarDrawable.setInfo(user);
                    binding.avatarImage.setRoundRadius(AndroidUtilities.dp(12));
                    binding.avatarImage.setForUserOrChat(user, avatarDrawable);
                    binding.exclusiveUserName.setText(UserObject.getUserName(user));
                    recvuid = user.id;
                    recvuid_firstname = user.first_name;
                    recvuid_lastname = user.last_name;
                    recvuid_username = user.username;
                    binding.rpmPrompt.setText("");
                    binding.rpmPromptLayout.setVisibility(View.GONE);
                }
            });
            presentFragment(fragment);
        });

        // The sheet lists the types from the loaded configuration; picking one resets the form
        // through changeRpmType.
        binding.tvRedPacketsType.setOnClickListener(v -> {
            if (rpmBaseData != null) {
                RpmTypeSelectSheet sheet = new RpmTypeSelectSheet(getContext(), R.style.BottomDialogStyle, rpmBaseData.getGrpm_type(), true);
                sheet.setDelegate(type -> {
                    changeRpmType(type);
                    sheet.dismiss();
                });
                sheet.show();
            }
        });

        binding.redMoneyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the fields during a retry lands here and is ignored.
                if (isReload) {
                    return;
                }
                // Only a repeated leading zero is removed: "00" becomes "0", while "05" and "0.5"
                // stay as typed. setText runs this watcher again for the shortened text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && s.toString().charAt(1) != '.') {
                    if (s.toString().charAt(1) == '0') {
                        binding.redMoneyField.setText(s.subSequence(1, s.length()));
                        binding.redMoneyField.setSelection(1);
                    }
                }
                // Empty amount and count fields count as 0, so BigDecimal never parses an empty
                // string.
                String stringMoney = s.toString();
                if (TextUtils.isEmpty(stringMoney)) {
                    stringMoney = "0";
                }
                BigDecimal redEnvelopeAmount = new BigDecimal(stringMoney);
                String packetCountStr = binding.redCountField.getText().toString();
                if (TextUtils.isEmpty(packetCountStr)) {
                    packetCountStr = "0";
                }
                BigDecimal packetCount = new BigDecimal(packetCountStr);
                // Each type computes the total and checks the limits. Types 1 and 4 pay the typed
                // amount, type 2 pays count times the typed amount, and type 3 treats the typed
                // amount as the total. Amounts are truncated, not rounded, to two decimals: 12.349
                // becomes 12.34.
                switch (RPMType) {
                    case 1:
                    case 4:
                        countTotalMoney = redEnvelopeAmount.setScale(2, RoundingMode.DOWN).toString();
                        binding.countMoney.setText(countTotalMoney);
                        // Checked in this order: below singleMin, above singleMax, above the
                        // balance. The balance case opens the dialog and leaves the prompt row as
                        // it was.
                        if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMin)) < 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmDownMoney", R.string.RpmDownMoney, singleMin));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMax)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmOverMoney", R.string.RpmOverMoney, singleMax));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (new BigDecimal(countTotalMoney).setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(balance)) > 0) {
                            showNoEnoughMoneyDialog();
                        } else {
                            binding.rpmPrompt.setText("");
                            binding.rpmPromptLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Example: a count of 5 and 2.50 per packet give a total of 12.50. The
                        // limits apply to the per-packet amount, not to the total.
                        countTotalMoney = packetCount.multiply(redEnvelopeAmount).setScale(2, RoundingMode.DOWN).toString();
                        binding.countMoney.setText(countTotalMoney);
                        if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMin)) < 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmDownMoney", R.string.RpmDownMoney, singleMin));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMax)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmOverMoney", R.string.RpmOverMoney, singleMax));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (new BigDecimal(countTotalMoney).setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(balance)) > 0) {
                            showNoEnoughMoneyDialog();
                        } else {
                            binding.rpmPrompt.setText("");
                            binding.rpmPromptLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        countTotalMoney = redEnvelopeAmount.setScale(2, RoundingMode.DOWN).toString();
                        binding.countMoney.setText(countTotalMoney);
                        // In type 3 the minimum grows with the count. Example: singleMin 0.01 with
                        // 10 packets needs a total of at least 0.10; groupMax caps the total.
                        if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMin).multiply(packetCount)) < 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmDownRandomMoney", R.string.RpmDownRandomMoney, new BigDecimal(singleMin).multiply(packetCount)));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (redEnvelopeAmount.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(groupMax)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmOverRandomMoney", R.string.RpmOverRandomMoney, groupMax));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (new BigDecimal(countTotalMoney).setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(balance)) > 0) {
                            showNoEnoughMoneyDialog();
                        } else {
                            binding.rpmPrompt.setText("");
                            binding.rpmPromptLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {

                }
            }
        });

        binding.redCountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isReload) {
                    return;
                }
                // Types 1 and 4 have no count field, so only types 2 and 3 recompute here. The
                // count limit is checked first, then the amount limits again, since the count
                // changes what a valid amount is.
                BigDecimal packetCount;
                if (TextUtils.isEmpty(s.toString())) {
                    // An empty count is 0, which passes the participants check.
                    packetCount = BigDecimal.valueOf(0);
                } else {
                    packetCount = new BigDecimal(s.toString());
                }
                String totalMoneyStr = binding.redMoneyField.getText().toString();
                if (TextUtils.isEmpty(totalMoneyStr)) {
                    totalMoneyStr = "0";
                }
                BigDecimal totalMoney = new BigDecimal(totalMoneyStr);
                switch (RPMType) {
                    case 1:
                        break;
                    case 2:
                        countTotalMoney = packetCount.multiply(totalMoney).setScale(2, RoundingMode.DOWN).toString();
                        binding.countMoney.setText(countTotalMoney);
                        // Example: 48 packets against 47 possible receivers shows the over-count
                        // prompt before any amount check.
                        if (packetCount.compareTo(BigDecimal.valueOf(participants_count)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.getString("RpmCountOverParticipantsCount", R.string.RpmCountOverParticipantsCount));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(binding.redMoneyField.getText().toString()) && totalMoney.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMin)) < 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmDownMoney", R.string.RpmDownMoney, singleMin));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (totalMoney.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMax)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmOverMoney", R.string.RpmOverMoney, singleMax));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.rpmPrompt.setText("");
                            binding.rpmPromptLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        break;
                    case 3:
                        countTotalMoney = totalMoney.setScale(2, RoundingMode.DOWN).toString();
                        binding.countMoney.setText(countTotalMoney);
                        if (packetCount.compareTo(BigDecimal.valueOf(participants_count)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.getString("RpmCountOverParticipantsCount", R.string.RpmCountOverParticipantsCount));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(binding.redMoneyField.getText().toString()) && totalMoney.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(singleMin).multiply(packetCount)) < 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmDownRandomMoney", R.string.RpmDownRandomMoney, new BigDecimal(singleMin).multiply(packetCount)));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else if (totalMoney.setScale(2, RoundingMode.DOWN).compareTo(new BigDecimal(groupMax)) > 0) {
                            binding.rpmPrompt.setText(LocaleController.formatString("RpmOverRandomMoney", R.string.RpmOverRandomMoney, groupMax));
                            binding.rpmPromptLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.rpmPrompt.setText("");
                            binding.rpmPromptLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Ignores a repeat of the current type. Otherwise it stores the type before resetViews, so the
     * watchers fired by clearing the fields already see the new type, then shows the rows that
     * type uses. Type 1 is not laid out here; initViews sets it directly for private chats.
     */
    private void changeRpmType(int type) {
        if (RPMType == type) {
            return;
        }
        RPMType = type;
        resetViews();
        switch (RPMType) {
            case 2:
                binding.groupCount.setVisibility(View.VISIBLE);
                binding.tvRedPacketsType.setText(LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType));
                binding.redCountText.setText(LocaleController.getString("RpmCount", R.string.RpmCount));
                binding.redTotalMoney.setText(LocaleController.getString("RpmSingleValue", R.string.RpmSingleValue));
                binding.exclusiveLayout.setVisibility(View.GONE);
                binding.redCountLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.groupCount.setVisibility(View.VISIBLE);
                binding.tvRedPacketsType.setText(LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType));
                binding.redCountText.setText(LocaleController.getString("RpmCount", R.string.RpmCount));
                binding.redTotalMoney.setText(LocaleController.getString("TitleTotalAmount", R.string.TitleTotalAmount));
                binding.exclusiveLayout.setVisibility(View.GONE);
                binding.redCountLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                // A single chosen receiver needs neither the group count nor the count row.
                binding.groupCount.setVisibility(View.GONE);
                binding.tvRedPacketsType.setText(LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType));
                binding.redCountLayout.setVisibility(View.GONE);
                binding.redTotalMoney.setText(LocaleController.getString("TitleAmount", R.string.TitleAmount));
                binding.exclusiveLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears the receiver, both inputs and the total. The prompt is hidden last, after the field
     * clears, so any prompt raised by the watchers during the clears is removed as well.
     */
    private void resetViews() {
        binding.avatarImage.setImageDrawable(null);
        binding.exclusiveUserName.setText("");
        binding.redCountField.getText().clear();
        binding.redMoneyField.getText().clear();
        binding.redMoneyField.clearFocus();
        binding.redMoneyField.clearFocus();
        binding.countMoney.setText("0.00");
        countTotalMoney = "0.00";
        recvuid = 0;
        recvuid_firstname = "";
        recvuid_lastname = "";
        recvuid_username = "";
        binding.rpmPrompt.setText("");
        binding.rpmPromptLayout.setVisibility(View.GONE);
    }

    private void initViews(Context context) {
        // The inflated root becomes fragmentView, which createView returns.
        binding = ActivityRpmLayoutBinding.inflate(LayoutInflater.from(context));
        fragmentView = binding.getRoot();

        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(23));
        binding.sendRekpkgLayout.setBackgroundColor(Theme.getColor("chat_messagePanelBackground"));
        binding.exclusiveText.setText(LocaleController.getString("RpmSendTo", R.string.RpmSendTo));
        binding.exclusiveText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.redCountField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.redMoneyField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.redAboutField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.exclusiveUserName.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.redCountField.setHint(LocaleController.getString("HintRedCount", R.string.HintRedCount));
        binding.redAboutField.setHint(LocaleController.getString("HintAboutFiled", R.string.HintAboutFiled));
        binding.redCountText.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"));
        binding.redAboutField.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"));
        binding.redMoneyField.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"));
        // MoneyValueFilter filters what can be typed into the amount field.
        binding.redMoneyField.setFilters(new InputFilter[] { new MoneyValueFilter() });

        binding.countMoney.setText("0.00");
        binding.countMoney.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.rpmPayTypeText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.rpmPayType.setTextColor(Theme.getColor("chat_media_disable"));
        binding.restAmount.setTextColor(Theme.getColor("chat_media_disable"));
        binding.rpmHintText.setText(LocaleController.getString("RpmHintText", R.string.RpmHintText));
        binding.rpmHintText.setTextColor(Theme.getColor("chat_media_disable"));
        binding.payTitle.setText(LocaleController.getString("RpmPayMethods", R.string.RpmPayMethods));
        binding.payTitle.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.payText.setText(LocaleController.getString("RpmPayWallet", R.string.RpmPayWallet));
        binding.payText.setTextColor(Theme.getColor("chat_media_disable"));
        binding.redTotalMoney.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.redCountText.setText(LocaleController.getString("RpmCount", R.string.RpmCount));
        binding.countUnit.setText(LocaleController.getString("RpmUnit", R.string.RpmUnit));
        binding.rpmPayType.setText(LocaleController.getString("RpmPayType", R.string.RpmPayType));
        binding.rpmPayTypeText.setText(LocaleController.getString("RpmPayType", R.string.RpmPayType));
        binding.redCountText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.countUnit.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        binding.btnRedSend.setText(LocaleController.getString("SendRpmButton", R.string.SendRpmButton));
        binding.exclusiveLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        binding.redCountLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        binding.moneyFieldLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        binding.payLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        binding.rpmAboutLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        // A chat starts laid out as type 3, and the first configuration may then switch it to the
        // server's first type. A private chat is fixed to type 1, with the type selector, receiver
        // row, count row and group count hidden.
        if (isChat) {
            changeRpmType(3);
        } else {
            RPMType = 1;
            binding.tvRedPacketsType.setVisibility(View.GONE);
            binding.exclusiveLayout.setVisibility(View.GONE);
            binding.redCountLayout.setVisibility(View.GONE);
            binding.groupCount.setVisibility(View.GONE);
            binding.redTotalMoney.setText(LocaleController.getString("TitleAmount", R.string.TitleAmount));
        }
    }

    /**
     * The message depends on BuildVars.isZX(). Only when it returns false is a recharge button
     * added, and it opens the wallet screen.
     */
    private void showNoEnoughMoneyDialog() {
        String messageStr = "";
        if (BuildVars.isZX()) {
            messageStr = LocaleController.getString("BalanceErr", R.string.BalanceErr);
        } else {
            messageStr = LocaleController.getString("RpmNoEnoughMoeny", R.string.RpmNoEnoughMoeny);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity())
                .setMessage(messageStr)
                .setNegativeButton(LocaleController.getString("CancelAction", R.string.CancelAction), (dialog, which) -> {
                });
        if (!BuildVars.isZX()) {
            builder.setPositiveButton(LocaleController.getString("RpmReCharge", R.string.RpmReCharge), (dialog, which) -> {
                FragmentsUtils.INSTANCE.openWalletActivity(this);
            });
        }
        AlertDialog alertDialog = builder.create();
        showDialog(alertDialog);
        // The buttons are looked up after showDialog, and each color change runs only for a button
        // that exists.
        TextView button = (TextView) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView buttonNegative = (TextView) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(Color.parseColor("#009FE9"));
        }
        if (buttonNegative != null) {
            buttonNegative.setTextColor(Color.parseColor("#009FE9"));
        }
        builder.show();
    }

    /**
     * The back button (id -1) closes the screen, and the records item opens the packet history.
     */
    private void initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_close_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("SendRpmTitle", R.string.SendRpmTitle));
        recordsItem = actionBar.createMenu().addItem(records_item, LocaleController.getString("RED_RPM_RECORD", R.string.RED_RPM_RECORD));
        recordsItem.setTextSize(17);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else {
                    if (id == records_item) {
                        presentFragment(new RpmHistoryActivity());
                    }
                }
            }
        });
    }

    public void setSendRedRpDelegate(SendRedRpDelegate delegate) {
        this.sendRedRpDelegate = delegate;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
    }
}
