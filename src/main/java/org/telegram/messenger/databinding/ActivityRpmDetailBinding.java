/*
 * Gives typed handles to the views of a detail screen: an avatar, name, message, amount and wallet
 * texts, a count, a receive list, buttons and a top background. Unlike the bindings that only
 * bind, it can inflate its own layout: both inflate overloads end in bind, which resolves eleven
 * ids beneath the root in a fixed order. bind returns a binding only when all ids are found, and
 * otherwise throws a NullPointerException naming the first missing one. getRoot returns the
 * FrameLayout the caller places or attaches.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.RecyclerListView;

public final class ActivityRpmDetailBinding {
  /**
   * Always the view that bind received, cast to FrameLayout; when inflate was used, it is the
   * inflated layout root, not the parent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout amountContainer;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final BackupImageView avatarImage;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final RecyclerListView receiveListView;

  @NonNull
  public final TextView returnTextView;

  @NonNull
  public final TextView rpmCountInfo;

  @NonNull
  public final TextView toChatButton;

  @NonNull
  public final View topBg;

  @NonNull
  public final TextView walletTextView;

  private ActivityRpmDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout amountContainer, @NonNull TextView amountTextView,
      @NonNull BackupImageView avatarImage, @NonNull TextView messageTextView,
      @NonNull TextView nameTextView, @NonNull RecyclerListView receiveListView,
      @NonNull TextView returnTextView, @NonNull TextView rpmCountInfo,
      @NonNull TextView toChatButton, @NonNull View topBg, @NonNull TextView walletTextView) {
    this.rootView = rootView;
    this.amountContainer = amountContainer;
    this.amountTextView = amountTextView;
    this.avatarImage = avatarImage;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
    this.receiveListView = receiveListView;
    this.returnTextView = returnTextView;
    this.rpmCountInfo = rpmCountInfo;
    this.toChatButton = toChatButton;
    this.topBg = topBg;
    this.walletTextView = walletTextView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so layout_ attributes on the layout's root element produce no layout params
   * and the view is left unattached.
   */
  @NonNull
  public static ActivityRpmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRpmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets LayoutInflater build the root's layout params
    // from it, and the returned view is the inflated root; attaching here would return the parent
    // instead, which bind cannot use.
    View root = inflater.inflate(R.layout.activity_rpm_detail, parent, false);
    // parent must be non-null when attachToParent is true; the one-argument overload passes null
    // with false, so it never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind comes after attaching, so a missing id throws only after the view was already added to
    // parent.
    return bind(root);
  }

  /**
   * Resolves the eleven ids from amountContainer through walletTextView in order; if, for example,
   * receiveListView is absent, the first five succeed and the sixth check breaks with id set to
   * R.id.receiveListView.
   */
  @NonNull
  public static ActivityRpmDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amountContainer;
      LinearLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountContainer == null) {
        break missingId;
      }

      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      BackupImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.receiveListView;
      // RecyclerListView and BackupImageView lookups also require these exact classes or
      // subclasses in the layout, or the assignment throws ClassCastException.
      RecyclerListView receiveListView = ViewBindings.findChildViewById(rootView, id);
      if (receiveListView == null) {
        break missingId;
      }

      id = R.id.returnTextView;
      TextView returnTextView = ViewBindings.findChildViewById(rootView, id);
      if (returnTextView == null) {
        break missingId;
      }

      id = R.id.rpmCountInfo;
      TextView rpmCountInfo = ViewBindings.findChildViewById(rootView, id);
      if (rpmCountInfo == null) {
        break missingId;
      }

      id = R.id.toChatButton;
      TextView toChatButton = ViewBindings.findChildViewById(rootView, id);
      if (toChatButton == null) {
        break missingId;
      }

      id = R.id.topBg;
      // Typed as plain View, so any view class with this id is accepted.
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.walletTextView;
      TextView walletTextView = ViewBindings.findChildViewById(rootView, id);
      if (walletTextView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other class throws ClassCastException here even though
      // all children were found.
      return new ActivityRpmDetailBinding((FrameLayout) rootView, amountContainer, amountTextView,
          avatarImage, messageTextView, nameTextView, receiveListView, returnTextView, rpmCountInfo,
          toChatButton, topBg, walletTextView);
    }
    // getResourceName gives the full name of the failed id so the NullPointerException message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
