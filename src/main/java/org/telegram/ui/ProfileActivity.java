/*
 * Reads user_id and main from its arguments, observes three notifications for its whole life, and
 * for the main profile starts loading the full user info. createView builds a header and a column
 * of rows through addRow, with a different set of rows for main and for other users.
 * updateUserInfo fills the header and runs again on each observed notification. userFull is taken
 * from userInfoDidLoad when the id matches userId, and it feeds the account-name, birthday and sex
 * screens. For main, loadCheckIn requests the check-in config, sets the icon's red dot and can
 * open the check-in dialog, whose callbacks are onCheckedIn and openServiceChat.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.CheckInConfRes;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmModelKt;
import org.telegram.messenger.RpmResponse;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.MainChildBaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SigInAlertUtils;
import org.telegram.ui.Components.SignInDrawable;

import kotlin.Unit;

/**
 * A user's profile. As the Me tab ("main", the account's own user) it lists the screens where the
 * user edits the profile, and its action bar holds the daily check-in icon; for another user it
 * offers the chat with them and the groups in common.
 */
public class ProfileActivity extends MainChildBaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * The user shown when this is not main; userInfoDidLoad is matched against this id.
     */
    private long userId;
    private boolean isMain;
    private LinearLayout rowsLayout;
    private TextView nameTextView;
    private TextView infoTextView;
    private BackupImageView avatarImage;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    /**
     * Null until a userInfoDidLoad arrives for userId. Until then the account-name row does
     * nothing, and the birthday and sex screens get only their changeType.
     */
    private TLRPC.UserFull userFull;
    private SignInDrawable signInDrawable;
    /**
     * Menu id of the check-in icon; the back button arrives as -1.
     */
    private static final int sign_in = 1;

    public ProfileActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // An absent key gives 0 for the id and false for main.
        userId = arguments.getLong("user_id", 0);
        isMain = arguments.getBoolean("main", false);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        if (isMain) {
            // Only the main profile starts a full-info load here; for another user, userFull is
            // filled only if a matching userInfoDidLoad arrives.
            getMessagesController().loadFullUser(getUser(), classGuid, true);
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the same three observers that onFragmentCreate added.
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
    }

    /**
     * Main uses the account's current user and ignores userId; any other profile uses the cached
     * user, which can be null.
     */
    private TLRPC.User getUser() {
        if (isMain) {
            return getUserConfig().getCurrentUser();
        }
        return getMessagesController().getUser(userId);
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString(isMain ? "Me" : "Info", isMain ? R.string.Me : R.string.Info));
        // Only a non-main profile gets a back arrow.
        if (!isMain) {
            actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == sign_in) {
                    loadCheckIn(true);
                }
            }
        });
        if (isMain) {
            // The drawable wraps the calendar icon; loadCheckIn turns its red dot on and off.
            signInDrawable = new SignInDrawable(context, context.getResources().getDrawable(R.drawable.msg_calendar3));
            actionBar.createMenu().addItem(sign_in, signInDrawable).setContentDescription(LocaleController.getString("DailyCheckIn", R.string.DailyCheckIn));
            // This first load is quiet and only sets the red dot; a tap on the icon loads again
            // with show set to true.
            loadCheckIn(false);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        fragmentView = scrollView;

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        avatarImage = new BackupImageView(context);
        avatarImage.setRoundRadius(AndroidUtilities.dp(30));
        header.addView(avatarImage, LayoutHelper.createLinear(60, 60, Gravity.CENTER_VERTICAL, 16, 16, 0, 16));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        names.addView(nameTextView);
        infoTextView = new TextView(context);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        names.addView(infoTextView);
        header.addView(names, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 0, 16, 0));
        content.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(rowsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));
        // Rows appear in call order: main gets Wallet, nickname, account name, birthday, gender,
        // bind phone, share poster and password lock; any other user gets send message and groups
        // in common.
        if (isMain) {
            addRow(LocaleController.getString("Wallet", R.string.Wallet), () -> FragmentsUtils.INSTANCE.openWalletActivity(this));
        }
        if (!isMain) {
            addRow(LocaleController.getString("SendMessage", R.string.SendMessage), () -> {
                Bundle args = new Bundle();
                args.putLong("user_id", userId);
                presentFragment(new ChatActivity(args));
            });
            addRow(LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon), () -> {
                Bundle args = new Bundle();
                // The common-groups screen takes the user's id under the dialog_id key.
                args.putLong("dialog_id", userId);
                presentFragment(new InSameGroupActivity(args, null));
            });
        } else {
            // The nickname screen always goes on to a new main screen, so it takes this one's place.
            addRow(LocaleController.getString("YourNickname", R.string.YourNickname), () -> presentFragment(new NicknameEditActivity(new Bundle()), true));
            addRow(LocaleController.getString("AccountName", R.string.AccountName), () -> {
                // Tapping before the full info has loaded does nothing.
                if (userFull != null) {
                    ChangeAccountNameActivity fragment = new ChangeAccountNameActivity();
                    fragment.setUserFull(userFull);
                    presentFragment(fragment);
                }
            });
            addRow(LocaleController.getString("Birthday", R.string.Birthday), () -> presentFragment(new ChangeBirthOrSexActivity(birthOrSexArgs(1))));
            addRow(LocaleController.getString("PassportGender", R.string.PassportGender), () -> presentFragment(new ChangeBirthOrSexActivity(birthOrSexArgs(2))));
            addRow(LocaleController.getString("BindPhone", R.string.BindPhone), () -> presentFragment(new BindPhoneActivity()));
            addRow(LocaleController.getString("SharePoster", R.string.SharePoster), () -> presentFragment(new SharePosterActivity()));
            // The password-lock row opens ActionNewIntroActivity, not the passcode screen itself.
            addRow(LocaleController.getString("passwordLock", R.string.passwordLock), () -> presentFragment(new ActionNewIntroActivity()));
        }
        // Fills the header now; later refreshes come from the notifications.
        updateUserInfo();
        return fragmentView;
    }

    /**
     * Each call appends one full-width text row to rowsLayout. Its bottom margin of 1 leaves a
     * thin line of the gray scroll background between rows, and each tap runs onClick.
     */
    private void addRow(String title, Runnable onClick) {
        TextView row = new TextView(getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        row.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        row.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
        row.setText(title);
        row.setOnClickListener(v -> onClick.run());
        rowsLayout.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 1));
    }

    /** changeType 1 edits the birthday, 2 the sex; both start from the loaded full info. */
    private Bundle birthOrSexArgs(int changeType) {
        // Without userFull the bundle carries only changeType.
        Bundle args = new Bundle();
        args.putInt("changeType", changeType);
        if (userFull != null) {
            args.putInt("birthDate", userFull.birth_date);
            args.putInt("sex", userFull.sex);
        }
        return args;
    }

    /**
     * Loads today's check-in ("4"): the icon's red dot shows while today is not checked in; show
     * also opens the 7-day dialog.
     */
    private void loadCheckIn(boolean show) {
        // The TypeToken gives Gson the generic response type. The success callback posts its work
        // to the UI thread before touching the drawable. The error callback ignores the code and
        // message, so a failed load leaves the red dot as it was. Both lambdas return Unit to fit
        // the Kotlin function types.
        getRpmController().sendRpmRequest(RpmModelKt.HEADER_CHECKIN_CONF, new TypeToken<RpmResponse<CheckInConfRes>>() {}.getType(), (CheckInConfRes res) -> {
            AndroidUtilities.runOnUIThread(() -> {
                // Example: curr_status 0 shows the dot, while 1 or null hides it.
                signInDrawable.setShowRedPoint(res.getCurr_status() != null && res.getCurr_status() == 0);
                // The dialog opens only when it was asked for and the fragment is still attached
                // to an activity.
                if (show && getParentActivity() != null) {
                    // Shown as built: the check-in dialogs close only through their own buttons.
                    SigInAlertUtils.INSTANCE.showSignIn(getParentActivity(), res, this::onCheckedIn, this::openServiceChat).show();
                }
            });
            return Unit.INSTANCE;
        }, (code, message) -> Unit.INSTANCE);
    }

    /** The dialog has sent today's check-in ("5") and marked today's entry: the reward is shown. */
    private Unit onCheckedIn(CheckInConfRes res) {
        // accdays picks the reward entry. Example: 3 gives day 3 and index 2; 10 is capped to 7
        // and gives index 6; null gives day 1 and index 0.
        int day = res.getAccdays() == null ? 1 : Math.min(res.getAccdays(), 7);
        CheckInConfRes.CheckinData.Reward reward = res.getCheckin_data().get(day - 1).getReward();
        // Only type 1 sets the money flag for the success dialog; null or any other type passes
        // false.
        boolean money = res.getType() != null && res.getType() == 1;
        SigInAlertUtils.INSTANCE.showSignInSuccess(getParentActivity(), SigInAlertUtils.INSTANCE.getNameInfo(res.getType(), reward.getName()), money, reward.getUrl()).show();
        // Reloads quietly, so the red dot reflects today's new check-in.
        loadCheckIn(false);
        return Unit.INSTANCE;
    }

    /** The check-in dialog's customer service link: the chat with the service user, when known. */
    private Unit openServiceChat(Long serviceUid) {
        // The chat opens only when the id is present and the user is already in the controller's
        // cache; otherwise the link does nothing.
        if (serviceUid != null && getMessagesController().getUser(serviceUid) != null) {
            Bundle args = new Bundle();
            args.putLong("user_id", serviceUid);
            presentFragment(new ChatActivity(args));
        }
        return Unit.INSTANCE;
    }

    private void updateUserInfo() {
        TLRPC.User user = getUser();
        // Called from createView and from every notification. Before createView, nameTextView is
        // null and nothing is drawn; with no user, the header keeps its old content.
        if (user == null || nameTextView == null) {
            return;
        }
        nameTextView.setText(UserObject.getUserName(user));
        // Example: username "alice" gives "@alice"; no username but phone "12345" gives "+12345";
        // with neither, the line is empty.
        String info = user.username != null && !user.username.isEmpty() ? "@" + user.username : user.phone != null && !user.phone.isEmpty() ? "+" + user.phone : "";
        infoTextView.setText(info);
        avatarDrawable.setInfo(user);
        avatarImage.setForUserOrChat(user, avatarDrawable);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the user id and args[1] the full info. Any other notification, or one for
        // another user, only refreshes the header.
        if (id == NotificationCenter.userInfoDidLoad && (Long) args[0] == userId) {
            userFull = (TLRPC.UserFull) args[1];
        }
        updateUserInfo();
    }
}
