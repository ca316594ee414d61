/*
 * Shows a paged list of the groups this account shares with one user, and opens a group's chat
 * when a row is tapped. onFragmentCreate reads the dialog id from the arguments, and createView
 * builds the list and asks the adapter for a first page of 100 chats. A scroll listener asks for
 * more pages, using the id of the last loaded chat as the cursor. The adapter's loading,
 * endReached and chats fields decide whether the list shows chat rows, a trailing loading row or a
 * single empty stub. The theme descriptions only point to a delegate that recolors the action bar.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BackDrawable;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemeDescription;
import org.telegram.ui.Cells.ProfileSearchCell;
import org.telegram.ui.Components.FlickerLoadingView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.SharedMediaLayout;

public class InSameGroupActivity extends BaseFragment {

    private CommonGroupsAdapter adapter;
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;

    /**
     * Holds either a user id or an encrypted dialog id; getChats turns an encrypted dialog into
     * its user before it sends a request.
     */
    private long dialog_id;

    private Theme.ResourcesProvider resourcesProvider;

    public InSameGroupActivity(Bundle args, Theme.ResourcesProvider resourcesProvider) {
        super(args);
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public boolean onFragmentCreate() {
        // This has to run before createView, because the first getChats call there reads
        // dialog_id.
        dialog_id = getArguments().getLong("dialog_id");
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled; it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);

        listView = new RecyclerListView(context);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new CommonGroupsAdapter(context));
        listView.setVerticalScrollbarPosition(LocaleController.isRTL ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // The first page uses max_id 0 and a limit of 100; later pages come from the scroll
        // listener below.
        adapter.getChats(0, 100);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Once the loading row comes into view, the next page is asked for after the last
                // chat shown.
                if (!adapter.endReached && !adapter.chats.isEmpty() && layoutManager.findLastVisibleItemPosition() >= adapter.chats.size()) {
                    // If a request is still in flight, getChats returns at once, so repeated
                    // scroll events do not load a page twice.
                    adapter.getChats(adapter.chats.get(adapter.chats.size() - 1).id, 100);
                }
            }
        });

        listView.setOnItemClickListener((view, position) -> {
            // Loading and empty rows are disabled in isEnabled, so only chat cells should get
            // here; the null check still guards a cell that has no chat.
            TLRPC.Chat chat = ((ProfileSearchCell) view).getChat();
            if (chat == null) return;
            Bundle args = new Bundle();
            args.putLong("chat_id", chat.id);
            // checkCanOpenChat can refuse to open the chat, and then nothing is presented.
            if (!getMessagesController().checkCanOpenChat(args, InSameGroupActivity.this)) return;
            presentFragment(new ChatActivity(args));
        });

        fragmentView = frameLayout;

        return fragmentView;
    }

    /**
     * Called through the theme delegate, so the action bar follows theme changes made while the
     * screen is open.
     */
    private void updateColors() {
        actionBar.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        actionBar.setItemsColor(Theme.getColor(Theme.key_actionBarActionModeDefaultIcon), false);
        actionBar.setItemsBackgroundColor(Theme.getColor(Theme.key_actionBarActionModeDefaultSelector), false);
        actionBar.setTitleColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
    }

    @Override
    public ArrayList<ThemeDescription> getThemeDescriptions() {
        ThemeDescription.ThemeDescriptionDelegate delegate = () -> updateColors();
        ArrayList<ThemeDescription> arrayList = new ArrayList<>();

        // These descriptions carry no view, only the delegate, so a change to any of these keys
        // repaints the action bar through updateColors.
        arrayList.add(new ThemeDescription(null, 0, null, null, null, delegate, Theme.key_windowBackgroundWhite));
        arrayList.add(new ThemeDescription(null, 0, null, null, null, delegate, Theme.key_actionBarActionModeDefaultSelector));
        arrayList.add(new ThemeDescription(null, 0, null, null, null, delegate, Theme.key_windowBackgroundWhiteBlackText));

        return arrayList;
    }

    @Override
    public boolean isLightStatusBar() {
        // The status bar icons turn dark when the bar color is bright; while action mode is shown,
        // the action-mode color is tested instead.
        int color = Theme.getColor(Theme.key_windowBackgroundWhite);
        if (actionBar.isActionModeShowed()) {
            color = Theme.getColor(Theme.key_actionBarActionModeDefault);
        }
        return ColorUtils.calculateLuminance(color) > 0.7f;
    }

    private class CommonGroupsAdapter extends RecyclerListView.SelectionAdapter {

        /**
         * loading stops overlapping requests, and endReached stops the scroll listener from asking
         * for more pages.
         */
        private boolean loading, firstLoaded, endReached;

        private Context mContext;

        /**
         * Chats are appended page by page in the order the server returns them; the last chat's id
         * is the max_id for the next page.
         */
        private ArrayList<TLRPC.Chat> chats = new ArrayList<>();

        public CommonGroupsAdapter(Context context) {
            mContext = context;
        }

        private void getChats(long chat_id, int count) {
            if (loading) return;
            TLRPC.TL_messages_getCommonChats req = new TLRPC.TL_messages_getCommonChats();
            // For an encrypted dialog, the user is taken from its encrypted chat; otherwise the
            // dialog id is used as the user id.
            long user_id = DialogObject.isEncryptedDialog(dialog_id) ? (getMessagesController().getEncryptedChat(DialogObject.getEncryptedChatId(dialog_id)).user_id) : dialog_id;
            req.user_id = getMessagesController().getInputUser(user_id);
            // When no input user can be built, no request is sent and loading stays false, so the
            // empty stub is shown.
            if (req.user_id instanceof TLRPC.TL_inputUserEmpty) {
                return;
            }
            req.limit = count;
            req.max_id = chat_id;
            loading = true;
            // Calling notify with loading set hides the empty stub (the count drops to 0 while the
            // first page loads) or keeps the loading row in place.
            notifyDataSetChanged();
            // The response is handled on the UI thread, because it changes the adapter's lists and
            // flags.
            int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error == null) {
                    TLRPC.messages_Chats res = (TLRPC.messages_Chats) response;
                    getMessagesController().putChats(res.chats, false);
                    // A short page marks the end: with count 100, a reply of 37 chats sets
                    // endReached; a full page of 100 leaves it false, and a later empty page sets
                    // it.
                    endReached = res.chats.isEmpty() || res.chats.size() != count;
                    chats.addAll(res.chats);
                } else {
                    // After an error, paging stops and the chats loaded so far are kept.
                    endReached = true;
                }
                loading = false;
                firstLoaded = true;
                notifyDataSetChanged();
            }));
            // Binds the request to this fragment's class guid.
            getConnectionsManager().bindRequestToGuid(reqId, getClassGuid());
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Position chats.size() is the loading row, or position 0 of the empty stub when there
            // are no chats; neither can be tapped.
            return holder.getAdapterPosition() != chats.size();
        }

        @Override
        public int getItemCount() {
            // When there are no chats and no request is running, one row is shown for the empty
            // stub.
            if (chats.isEmpty() && !loading) {
                return 1;
            }
            // Example: with 100 chats loaded and more expected the count is 101, the last row
            // being the loading row; once endReached is set it is 100.
            return chats.size() + (chats.isEmpty() || endReached ? 0 : 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                // Type 0 is a chat row, type 1 the flicker loading row and type 2 the empty stub;
                // these match getItemViewType.
                case 0:
                    view = new ProfileSearchCell(mContext, resourcesProvider);
                    break;
                case 1:
                default:
                    FlickerLoadingView flickerLoadingView = new FlickerLoadingView(mContext, resourcesProvider);
                    flickerLoadingView.setIsSingleCell(true);
                    flickerLoadingView.showDate(false);
                    flickerLoadingView.setViewType(1);
                    view = flickerLoadingView;
                    break;
                case 2:
                    // The empty stub fills the whole list height, while the other rows wrap their
                    // content.
                    View emptyView = SharedMediaLayout.createEmptyStubView(mContext, 6, dialog_id, resourcesProvider);
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    return new RecyclerListView.Holder(emptyView);
            }

            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                ProfileSearchCell cell = (ProfileSearchCell) holder.itemView;
                cell.setData(chats.get(position), null, null, null, false, false);
                // The separator is dropped only under the last chat, and only when no loading row
                // follows it.
                cell.useSeparator = !(position == chats.size() - 1 && endReached);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Has to agree with getItemCount: the empty stub appears under exactly the condition
            // that makes the count 1.
            if (chats.isEmpty() && !loading) {
                return 2;
            }
            if (position < chats.size()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
