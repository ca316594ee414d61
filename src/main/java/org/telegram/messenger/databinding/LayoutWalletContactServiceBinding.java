/*
 * Binds the three TextViews of layout_wallet_contact_service under a LinearLayout root. inflate
 * creates the layout without attaching, optionally adds it to the parent, then calls bind. bind
 * returns a binding only if all three ids are found beneath the root, and otherwise throws a
 * NullPointerException naming the first one missing.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class LayoutWalletContactServiceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textClose;

  @NonNull
  public final TextView textContactInfo;

  @NonNull
  public final TextView textWalletContactService;

  private LayoutWalletContactServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textClose, @NonNull TextView textContactInfo,
      @NonNull TextView textWalletContactService) {
    this.rootView = rootView;
    this.textClose = textClose;
    this.textContactInfo = textContactInfo;
    this.textWalletContactService = textWalletContactService;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWalletContactServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind expects.
    View root = inflater.inflate(R.layout.layout_wallet_contact_service, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWalletContactServiceBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks here with id still holding its value. Lookups run in the order
    // text_close, text_contact_info, text_wallet_contact_service, so the first absent one in that
    // order is reported.
    missingId: {
      id = R.id.text_close;
      TextView textClose = ViewBindings.findChildViewById(rootView, id);
      if (textClose == null) {
        break missingId;
      }

      id = R.id.text_contact_info;
      TextView textContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (textContactInfo == null) {
        break missingId;
      }

      id = R.id.text_wallet_contact_service;
      TextView textWalletContactService = ViewBindings.findChildViewById(rootView, id);
      if (textWalletContactService == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutWalletContactServiceBinding((LinearLayout) rootView, textClose,
          textContactInfo, textWalletContactService);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
