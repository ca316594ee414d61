/*
 * Gives typed handles to the views of a birth date and sex selection layout: two row containers,
 * three text choices, a birth date display and three dividers. bind resolves every id beneath an
 * inflated root in a fixed order and constructs the binding only when all nine are present. The
 * first missing id is turned into its resource name and thrown in a NullPointerException, so a
 * returned binding never holds a null field.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class ActivityChangeBirthSexBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, like divider2 and divider3, so any view class with this id is accepted
   * without a ClassCastException.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final LinearLayout llBirth;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final TextView tvSetFemale;

  @NonNull
  public final TextView tvSetMale;

  @NonNull
  public final TextView tvSetOther;

  @NonNull
  public final TextView tvShowBirth;

  /**
   * Only bind calls this private constructor, after each argument was checked against null.
   */
  private ActivityChangeBirthSexBinding(@NonNull LinearLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull LinearLayout llBirth,
      @NonNull LinearLayout llSex, @NonNull TextView tvSetFemale, @NonNull TextView tvSetMale,
      @NonNull TextView tvSetOther, @NonNull TextView tvShowBirth) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.llBirth = llBirth;
    this.llSex = llSex;
    this.tvSetFemale = tvSetFemale;
    this.tvSetMale = tvSetMale;
    this.tvSetOther = tvSetOther;
    this.tvShowBirth = tvShowBirth;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups go from divider1 through tv_show_birth; if, for example, only ll_sex is absent, the
   * first four succeed and the break happens at the fifth check with id set to R.id.ll_sex.
   */
  @NonNull
  public static ActivityChangeBirthSexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.ll_birth;
      LinearLayout llBirth = ViewBindings.findChildViewById(rootView, id);
      if (llBirth == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      id = R.id.tv_set_female;
      TextView tvSetFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvSetFemale == null) {
        break missingId;
      }

      id = R.id.tv_set_male;
      TextView tvSetMale = ViewBindings.findChildViewById(rootView, id);
      if (tvSetMale == null) {
        break missingId;
      }

      id = R.id.tv_set_other;
      TextView tvSetOther = ViewBindings.findChildViewById(rootView, id);
      if (tvSetOther == null) {
        break missingId;
      }

      id = R.id.tv_show_birth;
      TextView tvShowBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvShowBirth == null) {
        break missingId;
      }

      // The root must be a LinearLayout; views found under the ids are stored as found, without
      // copying.
      return new ActivityChangeBirthSexBinding((LinearLayout) rootView, divider1, divider2,
          divider3, llBirth, llSex, tvSetFemale, tvSetMale, tvSetOther, tvShowBirth);
    }
    // getResourceName converts the failed id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
