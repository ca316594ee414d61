/*
 * Builds a list row fixed at 72dp from child views: a round avatar on the left, a name and an
 * optional second line in a vertical stack, and a pill badge on the right that only shows for
 * positive counts. setData works out whether the object is a user or a chat, fills the avatar and
 * texts from it, and keeps that object for getUser and getChat. onDraw adds a divider along the
 * bottom when useSeparator is set.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;

/** A row for a user or chat: avatar, name, a second line, and an unread counter when asked for. */
public class ProfileSearchCell extends FrameLayout {
    private final BackupImageView avatarImage;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final TextView countTextView;
    private final Paint dividerPaint = new Paint();
    private final Theme.ResourcesProvider resourcesProvider;
    private TLRPC.User user;
    private TLRPC.Chat chat;
    /**
     * Read on each draw; after changing it the row must be redrawn for the line to appear or
     * vanish.
     */
    public boolean useSeparator;

    public ProfileSearchCell(Context context) {
        this(context, null);
    }

    public ProfileSearchCell(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        // FrameLayout skips onDraw by default, so without this call the divider would never be
        // drawn.
        setWillNotDraw(false);
        dividerPaint.setColor(Theme.getColor(Theme.key_divider, resourcesProvider));
        avatarImage = new BackupImageView(context);
        // A radius of half the 46dp avatar size makes the image a circle.
        avatarImage.setRoundRadius(AndroidUtilities.dp(23));
        addView(avatarImage, LayoutHelper.createFrame(46, 46, Gravity.LEFT | Gravity.CENTER_VERTICAL, 14, 0, 0, 0));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText, resourcesProvider));
        texts.addView(nameTextView);
        statusTextView = new TextView(context);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusTextView.setSingleLine(true);
        statusTextView.setEllipsize(TextUtils.TruncateAt.END);
        statusTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText, resourcesProvider));
        texts.addView(statusTextView);
        // The 72dp left margin starts the text after the avatar (14dp margin plus 46dp width plus
        // a gap), and the 52dp right margin keeps the text clear of the badge.
        addView(texts, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 72, 0, 52, 0));
        countTextView = new TextView(context);
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countTextView.setTextColor(0xffffffff);
        countTextView.setGravity(Gravity.CENTER);
        countTextView.setMinWidth(AndroidUtilities.dp(22));
        countTextView.setPadding(AndroidUtilities.dp(6), 0, AndroidUtilities.dp(6), 0);
        // An 11dp corner radius on a 22dp high view gives the badge fully round ends, and the 22dp
        // minimum width keeps a single digit a circle.
        countTextView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(11), 0xff4ecc5e));
        countTextView.setVisibility(GONE);
        addView(countTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 22, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    /**
     * Shows a user or chat; name replaces its own name when given, subLabel is the second line.
     * With needCount, unreadCount shows as a badge.
     */
    public void setData(TLObject object, TLRPC.EncryptedChat encryptedChat, CharSequence name, CharSequence subLabel, boolean needCount, boolean savedMessages) {
        // needCount becomes an unreadCount of 0 when true and -1 when false for the overload
        // below.
        setData(object, name, subLabel, needCount ? 0 : -1);
    }

    public void setData(TLObject object, CharSequence name, CharSequence subLabel, int unreadCount) {
        // Both fields are reset on every call, so at most one of getUser and getChat returns
        // non-null; for any other object both become null, and the name text and avatar info keep
        // what the previous call set.
        user = object instanceof TLRPC.User ? (TLRPC.User) object : null;
        chat = object instanceof TLRPC.Chat ? (TLRPC.Chat) object : null;
        if (user != null) {
            avatarDrawable.setInfo(user);
            nameTextView.setText(name != null ? name : UserObject.getUserName(user));
        } else if (chat != null) {
            avatarDrawable.setInfo(chat);
            nameTextView.setText(name != null ? name : chat.title);
        }
        avatarImage.setForUserOrChat(object, avatarDrawable);
        statusTextView.setText(subLabel);
        // A null subLabel hides the second line, leaving the name alone in the vertically centred
        // stack.
        statusTextView.setVisibility(subLabel == null ? GONE : VISIBLE);
        // The count text is always set, but only values above zero make the badge visible; zero
        // and negative values hide it.
        countTextView.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
        countTextView.setText(String.valueOf(unreadCount));
    }

    public TLRPC.User getUser() {
        return user;
    }

    public TLRPC.Chat getChat() {
        return chat;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the row is always 72dp tall whatever the list
        // offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useSeparator) {
            // The line runs from the text column at 72dp to the right edge on the last pixel row,
            // so it never passes under the avatar.
            canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
