/*
 * Binds the fourteen children of layout_zxwallet_withdrawal to public final fields under a
 * FrameLayout root. Two of those children, amountView and passwordView, are EditTexts, and
 * closeView is an ImageFilterView. inflate creates the layout without attaching, adds it to the
 * parent on request, and passes the root to bind. bind looks up each id in field order and returns
 * a binding only when all fourteen exist. Otherwise it throws a NullPointerException naming the
 * first id it could not find, so callers never hold a binding with a missing view.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class LayoutZxwalletWithdrawalBinding {
  /**
   * Root of the layout, typed FrameLayout because bind casts the root to that type. It is exposed
   * only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addressTitleView;

  @NonNull
  public final TextView addressView;

  @NonNull
  public final TextView allBalanceView;

  @NonNull
  public final TextView amountTitleView;

  /**
   * amountView is an EditText. The layout must declare EditText or a subclass under this id,
   * otherwise the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText amountView;

  @NonNull
  public final TextView balanceHintView;

  @NonNull
  public final TextView balanceView;

  /**
   * closeView is an ImageFilterView, so the layout must use that widget type or a subclass for
   * this id.
   */
  @NonNull
  public final ImageFilterView closeView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView passwordHintView;

  @NonNull
  public final TextView passwordTitleView;

  /**
   * passwordView is the second EditText. Like amountView, it must be declared with a compatible
   * type in the layout.
   */
  @NonNull
  public final EditText passwordView;

  @NonNull
  public final TextView rateView;

  @NonNull
  public final TextView withdrawHistoryView;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has succeeded.
   */
  private LayoutZxwalletWithdrawalBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addressTitleView, @NonNull TextView addressView,
      @NonNull TextView allBalanceView, @NonNull TextView amountTitleView,
      @NonNull EditText amountView, @NonNull TextView balanceHintView,
      @NonNull TextView balanceView, @NonNull ImageFilterView closeView,
      @NonNull TextView confirmButton, @NonNull TextView passwordHintView,
      @NonNull TextView passwordTitleView, @NonNull EditText passwordView,
      @NonNull TextView rateView, @NonNull TextView withdrawHistoryView) {
    this.rootView = rootView;
    this.addressTitleView = addressTitleView;
    this.addressView = addressView;
    this.allBalanceView = allBalanceView;
    this.amountTitleView = amountTitleView;
    this.amountView = amountView;
    this.balanceHintView = balanceHintView;
    this.balanceView = balanceView;
    this.closeView = closeView;
    this.confirmButton = confirmButton;
    this.passwordHintView = passwordHintView;
    this.passwordTitleView = passwordTitleView;
    this.passwordView = passwordView;
    this.rateView = rateView;
    this.withdrawHistoryView = withdrawHistoryView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutZxwalletWithdrawalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root and not the parent. This keeps the
    // FrameLayout cast in bind valid, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_zxwallet_withdrawal, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutZxwalletWithdrawalBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below breaks out of this block on a null result, leaving id at that view's id.
    // Example: if the first four views are found but amountView is not, id is R.id.amountView, the
    // ten later ids are never tried, and that name appears in the exception.
    missingId: {
      id = R.id.addressTitleView;
      TextView addressTitleView = ViewBindings.findChildViewById(rootView, id);
      if (addressTitleView == null) {
        break missingId;
      }

      id = R.id.addressView;
      TextView addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.allBalanceView;
      TextView allBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (allBalanceView == null) {
        break missingId;
      }

      id = R.id.amountTitleView;
      TextView amountTitleView = ViewBindings.findChildViewById(rootView, id);
      if (amountTitleView == null) {
        break missingId;
      }

      id = R.id.amountView;
      // The type comes from the local variable, so findChildViewById returns the found view
      // already typed as EditText. It searches only beneath rootView.
      EditText amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.balanceHintView;
      TextView balanceHintView = ViewBindings.findChildViewById(rootView, id);
      if (balanceHintView == null) {
        break missingId;
      }

      id = R.id.balanceView;
      TextView balanceView = ViewBindings.findChildViewById(rootView, id);
      if (balanceView == null) {
        break missingId;
      }

      id = R.id.closeView;
      ImageFilterView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.passwordHintView;
      TextView passwordHintView = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintView == null) {
        break missingId;
      }

      id = R.id.passwordTitleView;
      TextView passwordTitleView = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitleView == null) {
        break missingId;
      }

      id = R.id.passwordView;
      EditText passwordView = ViewBindings.findChildViewById(rootView, id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.rateView;
      TextView rateView = ViewBindings.findChildViewById(rootView, id);
      if (rateView == null) {
        break missingId;
      }

      id = R.id.withdrawHistoryView;
      TextView withdrawHistoryView = ViewBindings.findChildViewById(rootView, id);
      if (withdrawHistoryView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root. Any other root throws ClassCastException here, after
      // all fourteen lookups have passed.
      return new LayoutZxwalletWithdrawalBinding((FrameLayout) rootView, addressTitleView,
          addressView, allBalanceView, amountTitleView, amountView, balanceHintView, balanceView,
          closeView, confirmButton, passwordHintView, passwordTitleView, passwordView, rateView,
          withdrawHistoryView);
    }
    // Resolves the last attempted id into its package:type/entry name, which is then appended to
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
