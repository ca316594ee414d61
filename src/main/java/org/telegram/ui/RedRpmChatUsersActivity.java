/*
 * Uses a ChatFull passed in through setInfo before opening; without one, it asks the controller to
 * load the chat given by chat_id and waits for chatInfoDidLoad for that chat. updateMembers
 * rebuilds the members list from the participants, keeping users that are cached, not bots and not
 * the account's own user. The adapter reads that list directly. A tap passes the member's id to
 * the delegate if one is set, and the screen closes either way.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.ProfileSearchCell;
import org.telegram.ui.Components.RecyclerListView;

/**
 * Picks the group member (chat_id) who receives an exclusive red packet: the members of the
 * group's full info but the user and bots; a tap hands the member to the delegate and closes.
 */
public class RedRpmChatUsersActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Receives the id of the member tapped in the list.
     */
    public interface ChatUsersActivityDelegate {
        void didSelectUser(long uid);
    }

    /**
     * Set through setInfo before onFragmentCreate to skip the load; later replaced by each
     * matching chatInfoDidLoad.
     */
    private TLRPC.ChatFull info;
    private ChatUsersActivityDelegate delegate;
    /**
     * Rebuilt from scratch by updateMembers; the adapter's count and binding both read it.
     */
    private final ArrayList<TLRPC.User> members = new ArrayList<>();
    private RecyclerListView.SelectionAdapter adapter;

    public RedRpmChatUsersActivity(Bundle args) {
        super(args);
    }

    public void setInfo(TLRPC.ChatFull info) {
        this.info = info;
    }

    public void setDelegate(ChatUsersActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        if (info == null) {
            // Loads only when no info was given; the result arrives through chatInfoDidLoad.
            getMessagesController().loadFullChat(arguments.getLong("chat_id"), classGuid);
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("RpmSendTo", R.string.RpmSendTo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        RecyclerListView listView = new RecyclerListView(context);
        listView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter = new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                // Every row can be tapped.
                return true;
            }

            @Override
            public int getItemCount() {
                return members.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ProfileSearchCell cell = new ProfileSearchCell(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(cell);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ProfileSearchCell) holder.itemView).setData(members.get(position), null, null, -1);
            }
        });
        listView.setOnItemClickListener((view, position) -> {
            if (delegate != null) {
                delegate.didSelectUser(members.get(position).id);
            }
            // Closes even when no delegate is set.
            finishFragment();
        });
        fragmentView = listView;
        // Fills the list from any info already set; a later notification fills it again.
        updateMembers();
        return fragmentView;
    }

    private void updateMembers() {
        members.clear();
        if (info != null && info.participants != null) {
            for (TLRPC.ChatParticipant participant : info.participants.participants) {
                // Participants whose user is not in the cache are skipped, so the list can be
                // shorter than the participant list.
                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                if (user != null && !user.bot && user.id != getUserConfig().getClientUserId()) {
                    members.add(user);
                }
            }
        }
        // The adapter is null before createView; a notification that arrives earlier only fills
        // members, which show once the view is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Notifications for other chats are ignored; each matching load replaces info and rebuilds
        // the list.
        if (id == NotificationCenter.chatInfoDidLoad && ((TLRPC.ChatFull) args[0]).id == arguments.getLong("chat_id")) {
            info = (TLRPC.ChatFull) args[0];
            updateMembers();
        }
    }
}
