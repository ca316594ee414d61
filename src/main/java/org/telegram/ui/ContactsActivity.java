/*
 * Builds a single flat list: position 0 is the fixed new-friends row, and each later position p
 * maps to rows.get(p - 1), which holds either a section letter String or a contact User.
 * updateRows rebuilds rows from the contacts controller and feeds the section letters to the side
 * index, whose selection scrolls to the matching header. Observers registered in onFragmentCreate
 * rebuild the list when contacts load. When friend requests load or are read, they redraw only the
 * first row, and onFragmentDestroy removes the same three observers.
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

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.MainChildBaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.ProfileSearchCell;
import org.telegram.ui.Components.IndexView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;

/**
 * The Contacts tab: a "new friends" row with the unread friend requests, then the contacts under
 * their A-Z sections, with the index beside the list to jump to a section.
 */
public class ContactsActivity extends MainChildBaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private static final int TYPE_NEW_FRIENDS = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_CONTACT = 2;

    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private IndexView indexView;
    private final ListAdapter adapter = new ListAdapter();
    /** The rows after the new friends row: a section letter (String) or a contact (User). */
    private final ArrayList<Object> rows = new ArrayList<>();

    public ContactsActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Each of these three observers is removed in onFragmentDestroy; adding one here without
        // its removal there would leave the fragment registered after it is gone.
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.appliesLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.appliesReaded);
        ContactsController.getInstance(currentAccount).loadContacts();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.appliesLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.appliesReaded);
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("Contacts", R.string.Contacts));
        // Only a page opened with the boolean argument "main" set to true lacks the back arrow; a
        // page with no arguments at all still gets it.
        if (getArguments() == null || !getArguments().getBoolean("main", false)) {
            actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The id -1 comes from the back button set above, so on the main tab nothing
                // triggers it.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        fragmentView = frameLayout;

        listView = new RecyclerListView(context);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position) -> {
            // Position 0 is always the new-friends row, so every other position is one ahead of
            // its index in rows.
            if (position == 0) {
                presentFragment(new NewFriendsActivity());
                return;
            }
            Object row = rows.get(position - 1);
            // Section headers are disabled in the adapter, so only users are expected here; the
            // check still keeps a String row from being cast.
            if (row instanceof TLRPC.User) {
                Bundle args = new Bundle();
                args.putLong("user_id", ((TLRPC.User) row).id);
                presentFragment(new ChatActivity(args));
            }
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        indexView = new IndexView(context, false, false, false);
        indexView.setCallback(new IndexView.Callback() {
            @Override
            public void onSelectSectionChanged(String section) {
                // rows holds both letters and users; indexOf finds only the header because a User
                // never equals a String. Adding one turns the rows index into a list position: a
                // header at rows index 4 is scrolled to position 5 and pinned to the top.
                int index = rows.indexOf(section);
                if (index >= 0) {
                    layoutManager.scrollToPositionWithOffset(index + 1, 0);
                }
            }

            @Override
            public void onCancelSelect() {
            }
        });
        frameLayout.addView(indexView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // Fills the list from contacts the controller already holds; later loads arrive through
        // contactsDidLoad.
        updateRows();
        return fragmentView;
    }

    /**
     * Walks the contacts in the controller's order and inserts a header only the first time a
     * section letter is met. For users Anna, Adam and Bob the rows become A, Anna, Adam, B, Bob,
     * and the index gets A and B. Letters keep the order of first appearance; nothing is sorted
     * here.
     */
    private void updateRows() {
        rows.clear();
        ArrayList<String> sections = new ArrayList<>();
        for (TLRPC.User user : ContactsController.getInstance(currentAccount).contacts) {
            String section = ContactsController.getSection(UserObject.getUserName(user));
            if (!sections.contains(section)) {
                sections.add(section);
                rows.add(section);
            }
            rows.add(user);
        }
        // contactsDidLoad can arrive after onFragmentCreate but before createView has built the
        // index, so the index is fed only once it exists.
        if (indexView != null) {
            indexView.setIndexData(sections);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.contactsDidLoad) {
            updateRows();
        } else if (id == NotificationCenter.appliesLoaded || id == NotificationCenter.appliesReaded) {
            // Friend-request changes alter only the count in the first row's title, so only
            // position 0 is rebound.
            adapter.notifyItemChanged(0);
        }
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Section headers ignore taps; the new-friends row and the contacts stay clickable.
            return holder.getItemViewType() != TYPE_SECTION;
        }

        @Override
        public int getItemCount() {
            // One extra for the new-friends row; with no contacts the list still shows that row.
            return 1 + rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_NEW_FRIENDS;
            }
            return rows.get(position - 1) instanceof String ? TYPE_SECTION : TYPE_CONTACT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The new-friends row and the section headers both use a plain TextView, styled
            // differently below.
            if (viewType == TYPE_CONTACT) {
                view = new ProfileSearchCell(parent.getContext());
            } else {
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                if (viewType == TYPE_SECTION) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
                    textView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                    textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                    textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
                }
                view = textView;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 is bound by its position rather than its view type; other rows read rows
            // at position - 1.
            if (position == 0) {
                int unread = getUserConfig().applyUnReadCount;
                // With 3 unread requests the title is followed by " (3)"; with zero or less the
                // bare title shows.
                String title = LocaleController.getString("NewFriends", R.string.NewFriends);
                ((TextView) holder.itemView).setText(unread > 0 ? title + " (" + unread + ")" : title);
            } else if (holder.getItemViewType() == TYPE_SECTION) {
                ((TextView) holder.itemView).setText((String) rows.get(position - 1));
            } else {
                ((ProfileSearchCell) holder.itemView).setData((TLRPC.User) rows.get(position - 1), null, null, -1);
            }
        }
    }
}
