/*
 * Renders the messages controller's dialogs list directly, reading it for the item count, for
 * binding and for clicks, so the adapter only needs notifyDataSetChanged when dialogsNeedReload
 * fires. A dialog id below zero names a group chat whose chat id is its negation; a positive id is
 * a user. When the drawer build flag is on, the back button becomes a dot drawable that follows
 * the unread friend-request count. The side menu given through setSideMenu gets a one-row adapter
 * that opens Contacts.
 */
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

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.DotDrawable;
import org.telegram.ui.ActionBar.MainChildBaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.ProfileSearchCell;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.UndoView;

/**
 * The Chats tab: the account's dialogs, newest first, each with its last message and unread count;
 * a row opens its chat. With the drawer, the back button opens the side menu and shows a dot while
 * friend requests are unread.
 */
public class DialogsActivity extends MainChildBaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private RecyclerListView listView;
    private UndoView undoView;
    private RecyclerListView sideMenu;
    private DotDrawable dotDrawable;
    private final DialogsAdapter adapter = new DialogsAdapter();

    public DialogsActivity(Bundle args) {
        super(args);
    }

    /**
     * Must be called before createView for the menu to be set up there; a menu that already has an
     * adapter is left as it is.
     */
    public void setSideMenu(RecyclerListView recyclerListView) {
        sideMenu = recyclerListView;
    }

    /**
     * Null until createView has run.
     */
    public UndoView getUndoView() {
        return undoView;
    }

    @Override
    public boolean onFragmentCreate() {
        // Each observer added here is removed in onFragmentDestroy; loadDialogs fills the
        // controller's list that the adapter reads.
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.appliesLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.appliesReaded);
        getMessagesController().loadDialogs();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.appliesLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.appliesReaded);
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("Chats", R.string.Chats));
        if (BuildVars.needdrawer()) {
            dotDrawable = new DotDrawable();
            actionBar.setBackButtonDrawable(dotDrawable);
            // Sets the dot at once from the stored count, since the notifications only report
            // later changes.
            updateDot();
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The back-button id opens the drawer; the null checks skip it when the fragment
                // has no parent layout or that layout has no drawer container.
                if (id == -1 && getParentLayout() != null && getParentLayout().getDrawerLayoutContainer() != null) {
                    getParentLayout().getDrawerLayoutContainer().openDrawer(false);
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        fragmentView = frameLayout;

        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position) -> {
            // Positions map one to one onto the controller's dialogs list: id -42 opens the chat
            // with chat_id 42, id 42 opens it with user_id 42.
            long dialogId = getMessagesController().dialogs.get(position).id;
            Bundle args = new Bundle();
            if (dialogId < 0) {
                args.putLong("chat_id", -dialogId);
            } else {
                args.putLong("user_id", dialogId);
            }
            presentFragment(new ChatActivity(args));
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        undoView = new UndoView(context);
        // Added after the list so it draws above it, pinned to the bottom with 8 dp side and
        // bottom margins.
        frameLayout.addView(undoView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 8, 0, 8, 8));

        // The adapter check means a later createView leaves a menu that is already set up
        // unchanged.
        if (sideMenu != null && sideMenu.getAdapter() == null) {
            sideMenu.setLayoutManager(new LinearLayoutManager(context));
            sideMenu.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
            sideMenu.setAdapter(new SideMenuAdapter());
            // The menu has a single row, so any click closes the drawer and opens Contacts.
            sideMenu.setOnItemClickListener((view, position) -> {
                getParentLayout().getDrawerLayoutContainer().closeDrawer(false);
                presentFragment(new ContactsActivity(new Bundle()));
            });
        }
        return fragmentView;
    }

    private void updateDot() {
        if (dotDrawable == null) {
            return;
        }
        // Counts above zero show the dot; zero or a negative value hides it.
        if (getUserConfig().applyUnReadCount > 0) {
            dotDrawable.showDot();
        } else {
            dotDrawable.hideDot();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogsNeedReload) {
            // Rebinds every row, since this handler does not look at which dialogs changed.
            adapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.appliesLoaded || id == NotificationCenter.appliesReaded) {
            updateDot();
        }
    }

    private class DialogsAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return getMessagesController().dialogs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ProfileSearchCell cell = new ProfileSearchCell(parent.getContext());
            cell.useSeparator = true;
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.TL_dialog dialog = getMessagesController().dialogs.get(position);
            // A negative id is looked up as a chat under its negation, otherwise as a user; the
            // cell then gets the peer, the last message's text if there is one, and the unread
            // count.
            TLObject peer = dialog.id < 0 ? getMessagesController().getChat(-dialog.id) : getMessagesController().getUser(dialog.id);
            TLRPC.Message message = getMessagesController().getLastMessage(dialog);
            ((ProfileSearchCell) holder.itemView).setData(peer, null, message != null ? ChatActivity.getMessageText(message) : null, dialog.unread_count);
        }
    }

    /** The side menu: the Contacts page, with the friend requests' count. */
    private class SideMenuAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            // Exactly one entry: the Contacts page.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            textView.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(16), AndroidUtilities.dp(60), AndroidUtilities.dp(16));
            return new RecyclerListView.Holder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With 2 unread requests the row reads the Contacts title followed by " (2)"; with
            // none the bare title shows.
            int unread = getUserConfig().applyUnReadCount;
            String title = LocaleController.getString("Contacts", R.string.Contacts);
            ((TextView) holder.itemView).setText(unread > 0 ? title + " (" + unread + ")" : title);
        }
    }
}
