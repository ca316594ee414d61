/*
 * Binds the seven children of layout_rpm_type_select, four TextViews and three plain Views, to
 * fields under a LinearLayout root. inflate creates the layout and passes its root to bind, and
 * bind can also be called on a root inflated elsewhere. bind looks up each id in turn. It returns
 * a binding only when all seven are found, and otherwise throws a NullPointerException naming the
 * first missing id. This class offers only the three-argument inflate, so every caller states a
 * parent and whether to attach.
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

public final class LayoutRpmTypeSelectBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelAction;

  /**
   * The dividers are typed as plain View, so a view of any type carrying these ids satisfies the
   * lookup.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView typeExclusive;

  @NonNull
  public final TextView typeLuck;

  @NonNull
  public final TextView typeNormal;

  private LayoutRpmTypeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelAction, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull TextView typeExclusive, @NonNull TextView typeLuck,
      @NonNull TextView typeNormal) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.typeExclusive = typeExclusive;
    this.typeLuck = typeLuck;
    this.typeNormal = typeNormal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRpmTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.layout_rpm_type_select, parent, false);
    // Attaching happens here when requested, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRpmTypeSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each absent view breaks out of this block, leaving id at that view's id for the error
    // message.
    missingId: {
      // The cancel_action id uses underscores while its field is cancelAction.
      id = R.id.cancel_action;
      TextView cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.typeExclusive;
      TextView typeExclusive = ViewBindings.findChildViewById(rootView, id);
      if (typeExclusive == null) {
        break missingId;
      }

      id = R.id.typeLuck;
      TextView typeLuck = ViewBindings.findChildViewById(rootView, id);
      if (typeLuck == null) {
        break missingId;
      }

      id = R.id.typeNormal;
      TextView typeNormal = ViewBindings.findChildViewById(rootView, id);
      if (typeNormal == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or this cast throws ClassCastException.
      return new LayoutRpmTypeSelectBinding((LinearLayout) rootView, cancelAction, divider1,
          divider2, divider3, typeExclusive, typeLuck, typeNormal);
    }
    // Converts the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
