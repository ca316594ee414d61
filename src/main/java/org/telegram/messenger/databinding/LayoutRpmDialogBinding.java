/*
 * Binds the views of layout_rpm_dialog, a ConstraintLayout root with eleven required children, to
 * public final fields. Each inflate overload inflates the layout and passes the new root to bind,
 * and bind can also be used on a root inflated elsewhere. bind checks each id in field order. It
 * either returns a complete binding or throws a NullPointerException naming the first id it could
 * not find, so a caller never receives a partly filled instance.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;

public final class LayoutRpmDialogBinding {
  /**
   * Root of the dialog content, returned by getRoot. It is typed ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackupImageView avatarView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  /**
   * bottomImg, closeImageView and topImg are ImageFilterView. The layout must declare that widget
   * type, or a subclass, under these ids, or the typed assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ImageFilterView bottomImg;

  @NonNull
  public final ImageFilterView closeImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final FrameLayout openLayout;

  @NonNull
  public final TextView openTextView;

  @NonNull
  public final TextView rpmTitleView;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final ImageFilterView topImg;

  @NonNull
  public final TextView viewDetailView;

  /**
   * Private, so only bind creates instances, and only once all eleven views have been found.
   */
  private LayoutRpmDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackupImageView avatarView, @NonNull ConstraintLayout bottomContainer,
      @NonNull ImageFilterView bottomImg, @NonNull ImageFilterView closeImageView,
      @NonNull TextView nameTextView, @NonNull FrameLayout openLayout,
      @NonNull TextView openTextView, @NonNull TextView rpmTitleView,
      @NonNull ConstraintLayout topContainer, @NonNull ImageFilterView topImg,
      @NonNull TextView viewDetailView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.bottomContainer = bottomContainer;
    this.bottomImg = bottomImg;
    this.closeImageView = closeImageView;
    this.nameTextView = nameTextView;
    this.openLayout = openLayout;
    this.openTextView = openTextView;
    this.rpmTitleView = rpmTitleView;
    this.topContainer = topContainer;
    this.topImg = topImg;
    this.viewDetailView = viewDetailView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRpmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRpmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root rather than the parent.
    // That keeps the cast in bind valid.
    View root = inflater.inflate(R.layout.layout_rpm_dialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRpmDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id. The
    // code then skips the constructor call and reaches the throw below.
    missingId: {
      id = R.id.avatarView;
      // The type of the found view comes from the local variable it is assigned to.
      // findChildViewById only matches views below rootView, never rootView itself.
      BackupImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomImg;
      ImageFilterView bottomImg = ViewBindings.findChildViewById(rootView, id);
      if (bottomImg == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageFilterView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.openLayout;
      FrameLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.openTextView;
      TextView openTextView = ViewBindings.findChildViewById(rootView, id);
      if (openTextView == null) {
        break missingId;
      }

      id = R.id.rpmTitleView;
      TextView rpmTitleView = ViewBindings.findChildViewById(rootView, id);
      if (rpmTitleView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.topImg;
      ImageFilterView topImg = ViewBindings.findChildViewById(rootView, id);
      if (topImg == null) {
        break missingId;
      }

      id = R.id.viewDetailView;
      TextView viewDetailView = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailView == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout. Any other root throws
      // ClassCastException here.
      return new LayoutRpmDialogBinding((ConstraintLayout) rootView, avatarView, bottomContainer,
          bottomImg, closeImageView, nameTextView, openLayout, openTextView, rpmTitleView,
          topContainer, topImg, viewDetailView);
    }
    // Resolves the last attempted id to its resource name, so the message identifies which view
    // the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
