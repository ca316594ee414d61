package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;

/**
 * A private chat (user_id) or group (chat_id): the messages that MessagesController holds for the
 * dialog, oldest first, kept up to date while the chat is open, which also marks them read.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private long dialogId;
    private TLRPC.User currentUser;
    private TLRPC.Chat currentChat;
    /** Opened right after the user's friend request was accepted. */
    private boolean agreeRequest;
    private RecyclerListView listView;
    private final ArrayList<TLRPC.Message> messages = new ArrayList<>();
    private final MessagesAdapter adapter = new MessagesAdapter();

    public ChatActivity(Bundle args) {
        super(args);
    }

    public static String getMessageText(TLRPC.Message message) {
        return message.message;
    }

    @Override
    public boolean onFragmentCreate() {
        long userId = arguments.getLong("user_id", 0);
        long chatId = arguments.getLong("chat_id", 0);
        if (userId != 0) {
            currentUser = getMessagesController().getUser(userId);
            dialogId = userId;
        } else {
            currentChat = getMessagesController().getChat(chatId);
            dialogId = -chatId;
        }
        if (currentUser == null && currentChat == null) {
            return false;
        }
        agreeRequest = getMessagesController().agreeRequest;
        getMessagesController().agreeRequest = false;
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDidLoad);
        getMessagesController().loadMessages(dialogId, 100);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDidLoad);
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
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        fragmentView = frameLayout;
        listView = new RecyclerListView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        updateMessages();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessagesController().markDialogAsRead(dialogId);
    }

    private void updateMessages() {
        messages.clear();
        messages.addAll(getMessagesController().getDialogMessages(dialogId));
        adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if ((id == NotificationCenter.didReceiveNewMessages || id == NotificationCenter.messagesDidLoad) && (Long) args[0] == dialogId) {
            updateMessages();
            if (id == NotificationCenter.didReceiveNewMessages && getParentLayout() != null && getParentLayout().getLastFragment() == this) {
                getMessagesController().markDialogAsRead(dialogId);
            }
        }
    }

    private class MessagesAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return false;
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
            TextView bubble = (TextView) ((FrameLayout) holder.itemView).getChildAt(0);
            bubble.setText(getMessageText(message));
            bubble.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(12), message.out ? 0xffe1ffc7 : 0xffffffff));
            ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = message.out ? Gravity.RIGHT : Gravity.LEFT;
        }
    }
}
