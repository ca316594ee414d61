/*
 * Binds one inflated discover_item_layout view tree: inflate creates it and bind collects the
 * divider, iv, tv and tv_hint children, with layoutMain taken as the root ConstraintLayout itself.
 * Any absent child makes bind throw a NullPointerException naming its id instead of returning an
 * object.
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

public final class DiscoverItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final BackupImageView iv;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvHint;

  private DiscoverItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull BackupImageView iv, @NonNull ConstraintLayout layoutMain, @NonNull TextView tv,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.divider = divider;
    this.iv = iv;
    this.layoutMain = layoutMain;
    this.tv = tv;
    this.tvHint = tvHint;
  }

  /**
   * parent must be non-null when attachToParent is true; the inflater gets it only for layout
   * params, and addView attaches the inflated root afterwards so bind receives that root rather
   * than parent.
   */
  @NonNull
  public static DiscoverItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discover_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv;
      BackupImageView iv = ViewBindings.findChildViewById(rootView, R.id.iv);
      if (iv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after divider and iv
      // are checked but before tv and tv_hint are.
      ConstraintLayout layoutMain = (ConstraintLayout) rootView;

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, R.id.tv);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, R.id.tv_hint);
      if (tvHint == null) {
        break missingId;
      }

      // layoutMain and the private rootView are the same object; layoutMain is the public handle
      // on the root.
      return new DiscoverItemLayoutBinding((ConstraintLayout) rootView, divider, iv, layoutMain, tv,
          tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
