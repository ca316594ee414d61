/*
 * Shows one dialog as a simple bubble list fed by MessagesController: onFragmentCreate resolves
 * the user or chat, registers for message and chat-info notifications and requests the messages,
 * and createView builds the list, an attach button and a hidden attach menu. updateMessages copies
 * the controller's list into messages whenever a matching notification arrives. Tapping a red
 * packet row runs checkRpm, which leads either to the grab dialog, whose open button calls robRpm,
 * or straight to the detail screen. The attach menu can start a new red packet through
 * RedRpmActivity or open a link.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmQueryData;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.browser.Browser;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AttachView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.rpm.RpmDetailActivity;
import org.telegram.ui.rpm.RpmDialog;

import kotlin.Unit;

/**
 * A private chat (user_id) or group (chat_id): the messages that MessagesController holds for the
 * dialog, oldest first, kept up to date while the chat is open, which also marks them read.
 * A red packet message opens its dialog; the attach button opens the attach menu.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * A positive user id for a private chat, the negated chat id for a group, so one long names
     * either kind; the notification filters and the red packet screens use it.
     */
    private long dialogId;
    private TLRPC.User currentUser;
    private TLRPC.Chat currentChat;
    /** Opened right after the user's friend request was accepted. */
    private boolean agreeRequest;
    private RecyclerListView listView;
    /**
     * Snapshot of the controller's messages for this dialog, replaced in full by updateMessages;
     * the adapter and the click handler index into it by position.
     */
    private final ArrayList<TLRPC.Message> messages = new ArrayList<>();
    private final MessagesAdapter adapter = new MessagesAdapter();
    /** A group's full info, once loaded. */
    private TLRPC.ChatFull chatInfo;
    private AttachView attachView;

    public ChatActivity(Bundle args) {
        super(args);
    }

    public static String getMessageText(TLRPC.Message message) {
        return message.message;
    }

    @Override
    public boolean onFragmentCreate() {
        // The zero default means a missing user_id falls through to chat_id.
        long userId = arguments.getLong("user_id", 0);
        long chatId = arguments.getLong("chat_id", 0);
        if (userId != 0) {
            currentUser = getMessagesController().getUser(userId);
            dialogId = userId;
        } else {
            currentChat = getMessagesController().getChat(chatId);
            dialogId = -chatId;
        }
        // Returning false stops the fragment from opening, which is why createView can read
        // currentChat.title whenever currentUser is null.
        if (currentUser == null && currentChat == null) {
            return false;
        }
        // The controller's flag is copied and then cleared, so it applies to this opening only.
        agreeRequest = getMessagesController().agreeRequest;
        getMessagesController().agreeRequest = false;
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        // Requests up to 100 messages; the answer comes back as messagesDidLoad, which calls
        // updateMessages.
        getMessagesController().loadMessages(dialogId, 100);
        getMessagesController().loadRpmConfig();
        if (currentChat != null) {
            // classGuid ties the request to this fragment; the answer arrives as chatInfoDidLoad
            // and fills chatInfo.
            getMessagesController().loadFullChat(currentChat.id, classGuid);
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes, one for one, each observer added in onFragmentCreate.
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
    }

    public long getDialogId() {
        return dialogId;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(currentUser != null ? UserObject.getUserName(currentUser) : currentChat.title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        Theme.createChatResources(context);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        fragmentView = rootLayout;
        listView = new RecyclerListView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest message at the bottom, as in a chat, even when
        // the list is shorter than the screen.
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Every row gets the listener, but openRpm returns at once for messages without red packet
        // media, and isEnabled marks only red packet rows as clickable.
        listView.setOnItemClickListener((view, position) -> openRpm(messages.get(position)));
        rootLayout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        TextView attachButton = new TextView(context);
        attachButton.setText(LocaleController.getString("Attach", R.string.Attach));
        attachButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        attachButton.setTextColor(Theme.getColor("key_theme"));
        attachButton.setGravity(Gravity.CENTER_VERTICAL);
        attachButton.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        attachButton.setBackgroundColor(Theme.getColor(Theme.key_chat_messagePanelBackground));
        attachButton.setOnClickListener(v -> toggleAttachView());
        rootLayout.addView(attachButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        attachView = new AttachView(context);
        attachView.setVisibility(View.GONE);
        attachView.setOnMenuClickListener((id, url) -> {
            attachView.setVisibility(View.GONE);
            // Only menu ids 7 and 8 lead anywhere; any other id just hides the menu.
            if (id == 7) {
                openRedRpm();
            } else if (id == 8) {
                Browser.openUrl(getParentActivity(), url);
            }
        });
        rootLayout.addView(attachView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 220));
        // Fills the list from what the controller already holds, since messagesDidLoad may have
        // fired before the view existed.
        updateMessages();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the dialog read each time the chat returns to the foreground; messages arriving
        // while it is open are handled in didReceivedNotification.
        getMessagesController().markDialogAsRead(dialogId);
    }

    private void toggleAttachView() {
        if (attachView.getVisibility() == View.VISIBLE) {
            attachView.setVisibility(View.GONE);
        } else {
            // The menu is refreshed from the current peer and chat info each time it opens, so
            // info that loaded later is picked up.
            attachView.update(chatInfo, currentUser, currentChat);
            attachView.setVisibility(View.VISIBLE);
        }
    }

    private void openRedRpm() {
        Bundle args = new Bundle();
        args.putBoolean("isChat", currentChat != null);
        args.putLong("id", currentChat != null ? currentChat.id : currentUser.id);
        args.putLong("dialog_id", dialogId);
        // Member count: chatInfo's count once loaded, otherwise the chat's own count, otherwise 1
        // for a private chat; a group whose full info has not arrived yet uses
        // currentChat.participants_count.
        args.putInt("count", chatInfo != null ? chatInfo.participants_count : currentChat != null ? currentChat.participants_count : 1);
        RedRpmActivity fragment = new RedRpmActivity(args);
        if (currentChat != null) {
            // Only a group passes its full info; a private chat passes nothing.
            fragment.setInfo(chatInfo);
        }
        presentFragment(fragment);
    }

    /** Checks the red packet, then shows its dialog, or its detail when there is nothing to open. */
    private void openRpm(TLRPC.Message message) {
        if (!(message.media instanceof TLRPC.TL_messageMediaRpm)) {
            return;
        }
        TLRPC.TL_messageMediaRpm media = (TLRPC.TL_messageMediaRpm) message.media;
        TLRPC.InputPeer peer = getMessagesController().getInputPeer(dialogId);
        // The callbacks return Kotlin's Unit; all UI work on a check result is posted to the main
        // thread, and a failed check shows nothing.
        getRpmController().checkRpm(media.dedupId, media.rpmId, message.id, peer, checkData -> {
            AndroidUtilities.runOnUIThread(() -> {
                // A result code of 2 skips the dialog and opens the detail without query data, so
                // that detail opens without animation.
                if (checkData.getResultCode() == 2) {
                    openRpmDetail(media, null);
                    return;
                }
                RpmDialog dialog = new RpmDialog(getParentActivity(), currentAccount);
                dialog.setRpmData(media, checkData, media.rpmId);
                dialog.setDelegate(new RpmDialog.RpmDialogDelegate() {
                    @Override
                    public void onOpenClick() {
                        // The rob result or error is handed back on the main thread to the same
                        // dialog that started it.
                        getRpmController().robRpm(media.dedupId, media.rpmId, message.id, peer, data -> {
                            AndroidUtilities.runOnUIThread(() -> dialog.setRobData(data));
                            return Unit.INSTANCE;
                        }, (code, text) -> {
                            AndroidUtilities.runOnUIThread(() -> dialog.setRobErr(code, text));
                            return Unit.INSTANCE;
                        });
                    }

                    @Override
                    public void onOpenDetail(RpmQueryData data) {
                        openRpmDetail(media, data);
                    }
                });
                showDialog(dialog);
            });
            return Unit.INSTANCE;
        }, (code, text) -> Unit.INSTANCE);
    }

    private void openRpmDetail(TLRPC.TL_messageMediaRpm media, RpmQueryData data) {
        Bundle args = new Bundle();
        args.putString("rpm_id", media.rpmId);
        args.putLong("dedupid", media.dedupId);
        // The detail animates only when the dialog passes query data, not when it is reached
        // through the result-code path.
        args.putBoolean("animate", data != null);
        args.putBoolean("fromChat", true);
        RpmDetailActivity fragment = new RpmDetailActivity(args);
        fragment.setRpmQueryData(data);
        presentFragment(fragment);
    }

    private void updateMessages() {
        messages.clear();
        // The controller's list is taken as is, so its order is the order shown.
        messages.addAll(getMessagesController().getDialogMessages(dialogId));
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message after each refresh; listView is null until createView
        // runs, and notifications can arrive before that.
        if (listView != null && !messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Chat info is kept only for the open group; info loaded for any other chat is dropped by
        // the id check.
        if (id == NotificationCenter.chatInfoDidLoad && currentChat != null && ((TLRPC.ChatFull) args[0]).id == currentChat.id) {
            chatInfo = (TLRPC.ChatFull) args[0];
            return;
        }
        // For both message events args[0] carries the dialog id; events for other dialogs are
        // ignored.
        if ((id == NotificationCenter.didReceiveNewMessages || id == NotificationCenter.messagesDidLoad) && (Long) args[0] == dialogId) {
            updateMessages();
            // New messages are marked read only while this chat is the top fragment, so a chat
            // covered by another screen leaves them unread until onResume.
            if (id == NotificationCenter.didReceiveNewMessages && getParentLayout() != null && getParentLayout().getLastFragment() == this) {
                getMessagesController().markDialogAsRead(dialogId);
            }
        }
    }

    private class MessagesAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only red packet rows report enabled, which RecyclerListView uses to decide whether a
            // row takes clicks.
            return messages.get(holder.getAdapterPosition()).media instanceof TLRPC.TL_messageMediaRpm;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            TextView bubble = new TextView(parent.getContext());
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            bubble.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            bubble.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
            row.addView(bubble, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 8, 4, 8, 4));
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.Message message = messages.get(position);
            // The bubble is the row's only child, added in onCreateViewHolder.
            TextView bubble = (TextView) ((FrameLayout) holder.itemView).getChildAt(0);
            // Rows are recycled, so every bind sets text, icon, colour, background and gravity
            // afresh rather than relying on a fresh view.
            bubble.setText(getMessageText(message));
            boolean rpm = message.media instanceof TLRPC.TL_messageMediaRpm;
            // A red packet shows its greeting on red, with the red packet icon.
            bubble.setCompoundDrawablesWithIntrinsicBounds(rpm ? Theme.chat_attachRedRpm : null, null, null, null);
            bubble.setTextColor(rpm ? 0xffffffff : Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            // Bubble colour: red for red packets, light green for outgoing, white for incoming;
            // red wins over direction.
            bubble.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(12), rpm ? 0xfff55545 : message.out ? 0xffe1ffc7 : 0xffffffff));
            ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = message.out ? Gravity.RIGHT : Gravity.LEFT;
        }
    }
}
