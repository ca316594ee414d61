package org.telegram.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.utils.QrUtils;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/** A user's QR code (user_id), which others scan to find the user. */
public class QrActivity extends BaseFragment {
    private TLRPC.User user;
    private ImageView qrImageView;

    public QrActivity(Bundle args) {
        super(args);
    }

    /** The text the user's QR code carries. */
    public static String getUserLink(TLRPC.User user) {
        return "tg2://user?id=" + user.id;
    }

    @Override
    public boolean onFragmentCreate() {
        user = getMessagesController().getUser(arguments.getLong("user_id"));
        // The account's own user may be missing from the controller's cache, so the current user
        // serves as a fallback when the ids match.
        if (user == null && arguments.getLong("user_id") == getUserConfig().getClientUserId()) {
            user = getUserConfig().getCurrentUser();
        }
        // Returning false keeps the fragment from being shown; because of the short-circuit, super
        // runs only when a user was found.
        return user != null && super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("MyQrCode", R.string.MyQrCode));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nameView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        nameView.setText(UserObject.getUserName(user));
        layout.addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 32, 0, 0));
        qrImageView = new ImageView(context);
        // The bitmap is made dp(220) pixels wide, the same size as the 220 view it is placed in
        // below.
        Bitmap qr = QrUtils.INSTANCE.createQRCode(getUserLink(user), AndroidUtilities.dp(220));
        qrImageView.setImageBitmap(qr);
        layout.addView(qrImageView, LayoutHelper.createLinear(220, 220, Gravity.CENTER_HORIZONTAL, 0, 24, 0, 0));
        TextView hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        hintView.setText(LocaleController.getString("MyQrCodeHint", R.string.MyQrCodeHint));
        layout.addView(hintView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));
        fragmentView = layout;
        return fragmentView;
    }
}
