/*
 * Inflates one search result row on a ConstraintLayout root and exposes its six children as final
 * fields, including a BackupImageView and a plain View. Both inflate overloads end in bind, which
 * looks up the children in a fixed order and throws a NullPointerException naming the first
 * missing id.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;

public final class SearchUserResultItemLayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnStatus;

    /**
     * Typed only as View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final BackupImageView ivAvatar;

    @NonNull
    public final TextView tvGreetings;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvName;

    private SearchUserResultItemLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnStatus, @NonNull View divider, @NonNull BackupImageView ivAvatar,
            @NonNull TextView tvGreetings, @NonNull TextView tvHint, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnStatus = btnStatus;
        this.divider = divider;
        this.ivAvatar = ivAvatar;
        this.tvGreetings = tvGreetings;
        this.tvHint = tvHint;
        this.tvName = tvName;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchUserResultItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchUserResultItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the row root. The parent, when
        // given, still supplies layout params, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.search_user_result_item_layout, parent, false);
        // Passing attachToParent as true with a null parent fails with a NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchUserResultItemLayoutBinding bind(@NonNull View rootView) {
        int id;
        // If tvHint is missing, the btnStatus, divider, ivAvatar and tvGreetings lookups have
        // already passed, and id holds R.id.tvHint when the throw runs.
        missingId:
        {
            id = R.id.btnStatus;
            TextView btnStatus = ViewBindings.findChildViewById(rootView, id);
            if (btnStatus == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            BackupImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tvGreetings;
            TextView tvGreetings = ViewBindings.findChildViewById(rootView, id);
            if (tvGreetings == null) {
                break missingId;
            }

            id = R.id.tvHint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all six lookups succeed, so a root of
            // another class fails here.
            return new SearchUserResultItemLayoutBinding((ConstraintLayout) rootView, btnStatus,
                    divider, ivAvatar, tvGreetings, tvHint, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
