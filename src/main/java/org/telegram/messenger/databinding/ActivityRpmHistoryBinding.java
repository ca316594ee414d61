/*
 * Binds the inflated activity_rpm_history layout to typed references: inflate creates the view
 * tree, and bind finds the one required child, listView, and wraps the root. nestScrollView is not
 * a separate child but the root ConstraintLayout itself, so it and getRoot return the same object.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.RecyclerListView;

public final class ActivityRpmHistoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerListView listView;

  @NonNull
  public final ConstraintLayout nestScrollView;

  private ActivityRpmHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerListView listView, @NonNull ConstraintLayout nestScrollView) {
    this.rootView = rootView;
    this.listView = listView;
    this.nestScrollView = nestScrollView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRpmHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRpmHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    // Inflating with attach false still lets parent supply the root's layout params, and adding
    // the view afterwards keeps root as the inflated view; attaching during inflation would return
    // parent instead, and bind needs the inflated view.
    View root = inflater.inflate(R.layout.activity_rpm_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRpmHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listView;
      RecyclerListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
      if (listView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here rather than the
      // missing-view error.
      ConstraintLayout nestScrollView = (ConstraintLayout) rootView;

      return new ActivityRpmHistoryBinding((ConstraintLayout) rootView, listView, nestScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
