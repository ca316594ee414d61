/*
 * Holds typed references into one inflated item_rpm_receiver view tree rooted at a RelativeLayout.
 * inflate builds the tree, adds it to a parent if asked, and passes it to bind, which looks up
 * eight required children in a fixed order before calling the private constructor. If any child is
 * absent, bind throws a NullPointerException naming that id, so an instance always has every field
 * set.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;

public final class ItemRpmReceiverBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout llMoney;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final BackupImageView userAvatar;

  /**
   * Only bind calls this, after every argument has been checked for null; the fields are final and
   * never reassigned.
   */
  private ItemRpmReceiverBinding(@NonNull RelativeLayout rootView, @NonNull TextView amountTextView,
      @NonNull View dividerView, @NonNull LinearLayout llMoney, @NonNull LinearLayout llName,
      @NonNull TextView nameTextView, @NonNull TextView statusTextView,
      @NonNull TextView timeTextView, @NonNull BackupImageView userAvatar) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.dividerView = dividerView;
    this.llMoney = llMoney;
    this.llName = llName;
    this.nameTextView = nameTextView;
    this.statusTextView = statusTextView;
    this.timeTextView = timeTextView;
    this.userAvatar = userAvatar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have nothing to resolve against
   * until the caller adds the view to a container.
   */
  @NonNull
  public static ItemRpmReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating with attach false and calling
   * addView afterwards means root is always the RelativeLayout itself, which bind requires;
   * attaching during inflation would return parent instead.
   */
  @NonNull
  public static ItemRpmReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rpm_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRpmReceiverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming the first absent view in
      // this order; with amountTextView and llName both missing, only amountTextView is reported.
      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, R.id.amountTextView);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, R.id.dividerView);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.llMoney;
      LinearLayout llMoney = ViewBindings.findChildViewById(rootView, R.id.llMoney);
      if (llMoney == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, R.id.llName);
      if (llName == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, R.id.nameTextView);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, R.id.statusTextView);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, R.id.timeTextView);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      BackupImageView userAvatar = ViewBindings.findChildViewById(rootView, R.id.userAvatar);
      if (userAvatar == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after all eight views are found, so a root of
      // another type throws ClassCastException only when no child is missing.
      return new ItemRpmReceiverBinding((RelativeLayout) rootView, amountTextView, dividerView,
          llMoney, llName, nameTextView, statusTextView, timeTextView, userAvatar);
    }
    // getResourceName expands the int id to its package:id/name form for the message; this path
    // runs only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
