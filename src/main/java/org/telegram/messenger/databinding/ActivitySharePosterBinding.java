/*
 * Wraps an already inflated view tree rooted at a FrameLayout: bind looks up five required
 * children by id and, if all exist, passes them with the root to the private constructor. A
 * missing child stops bind with a NullPointerException naming that id, so every field of an
 * instance is non-null.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class ActivitySharePosterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView downloadLink;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView tvDownloadLink;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvTitle;

  private ActivitySharePosterBinding(@NonNull FrameLayout rootView,
      @NonNull TextView downloadLink, @NonNull ImageView qrCode, @NonNull TextView tvDownloadLink,
      @NonNull TextView tvInviteCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.downloadLink = downloadLink;
    this.qrCode = qrCode;
    this.tvDownloadLink = tvDownloadLink;
    this.tvInviteCode = tvInviteCode;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view inflated by the caller; it must be a FrameLayout holding download_link, qr_code,
   * tv_download_link, tv_invite_code and tv_title.
   */
  @NonNull
  public static ActivitySharePosterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its id before searching, so a break leaves id set to the first absent
      // view; with only qr_code missing, the message names qr_code.
      id = R.id.download_link;
      TextView downloadLink = ViewBindings.findChildViewById(rootView, R.id.download_link);
      if (downloadLink == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, R.id.qr_code);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.tv_download_link;
      TextView tvDownloadLink = ViewBindings.findChildViewById(rootView, R.id.tv_download_link);
      if (tvDownloadLink == null) {
        break missingId;
      }

      id = R.id.tv_invite_code;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, R.id.tv_invite_code);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast comes only after all five views are found, so a wrongly typed root
      // that also lacks a child reports the missing child, not a ClassCastException.
      return new ActivitySharePosterBinding((FrameLayout) rootView, downloadLink, qrCode,
          tvDownloadLink, tvInviteCode, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
