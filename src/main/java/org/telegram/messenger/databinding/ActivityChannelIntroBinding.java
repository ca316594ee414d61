/*
 * Binds three text views to final fields of this class. bind searches beneath a given root for
 * their ids in order and either returns a binding with all three set or throws a
 * NullPointerException naming the first id it could not find.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class ActivityChannelIntroBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOpenPasswordLock;

  @NonNull
  public final TextView tvPasswordLock;

  @NonNull
  public final TextView tvPasswordLockTip1;

  private ActivityChannelIntroBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOpenPasswordLock, @NonNull TextView tvPasswordLock,
      @NonNull TextView tvPasswordLockTip1) {
    this.rootView = rootView;
    this.tvOpenPasswordLock = tvOpenPasswordLock;
    this.tvPasswordLock = tvPasswordLock;
    this.tvPasswordLockTip1 = tvPasswordLockTip1;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Extra views are ignored, so a layout that also carries tv_passwordLock_tip2 still binds here;
   * only the three listed ids are required.
   */
  @NonNull
  public static ActivityChannelIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_open_passwordLock;
      TextView tvOpenPasswordLock = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPasswordLock == null) {
        break missingId;
      }

      id = R.id.tv_passwordLock;
      TextView tvPasswordLock = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLock == null) {
        break missingId;
      }

      id = R.id.tv_passwordLock_tip1;
      TextView tvPasswordLockTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLockTip1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise ClassCastException is thrown after the lookups
      // succeed.
      return new ActivityChannelIntroBinding((LinearLayout) rootView, tvOpenPasswordLock,
          tvPasswordLock, tvPasswordLockTip1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
