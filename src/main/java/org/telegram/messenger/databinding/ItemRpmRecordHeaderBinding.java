/*
 * Holds typed references to the views of the item_rpm_record_header layout, so callers can reach
 * them without their own id lookups. Either inflate method creates the layout and hands the new
 * root to bind, or a caller can call bind directly on a root that already holds the views. bind
 * looks up the seventeen child ids in a fixed order. It builds an instance only when every id is
 * found, and otherwise throws a NullPointerException naming the first id that was absent. An
 * instance stores only what bind found and keeps no state beyond those view references.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;

public final class ItemRpmRecordHeaderBinding {
  /**
   * Root of the item, kept private and exposed through getRoot. It is typed RelativeLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final BackupImageView avatarImageView;

  @NonNull
  public final ConstraintLayout bestLuckContainer;

  @NonNull
  public final TextView bestLuckCountTextView;

  @NonNull
  public final TextView bestLuckTextView;

  @NonNull
  public final ConstraintLayout clHeadr;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayoutCompat llEmpty;

  @NonNull
  public final LinearLayoutCompat llSendRpmCount;

  @NonNull
  public final ConstraintLayout middleContainer;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ConstraintLayout receivedCountContainer;

  @NonNull
  public final TextView receivedCountTextView;

  @NonNull
  public final TextView receivedRpmTextView;

  @NonNull
  public final TextView sendRpmCountTextView;

  @NonNull
  public final TextView sendRpmTextView;

  @NonNull
  public final TextView yearTextView;

  /**
   * Private, so an instance exists only after bind has found every view. It copies each argument
   * into the field of the same name without further checks.
   */
  private ItemRpmRecordHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView amountTextView, @NonNull BackupImageView avatarImageView,
      @NonNull ConstraintLayout bestLuckContainer, @NonNull TextView bestLuckCountTextView,
      @NonNull TextView bestLuckTextView, @NonNull ConstraintLayout clHeadr,
      @NonNull TextView emptyText, @NonNull LinearLayoutCompat llEmpty,
      @NonNull LinearLayoutCompat llSendRpmCount, @NonNull ConstraintLayout middleContainer,
      @NonNull TextView nameTextView, @NonNull ConstraintLayout receivedCountContainer,
      @NonNull TextView receivedCountTextView, @NonNull TextView receivedRpmTextView,
      @NonNull TextView sendRpmCountTextView, @NonNull TextView sendRpmTextView,
      @NonNull TextView yearTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.avatarImageView = avatarImageView;
    this.bestLuckContainer = bestLuckContainer;
    this.bestLuckCountTextView = bestLuckCountTextView;
    this.bestLuckTextView = bestLuckTextView;
    this.clHeadr = clHeadr;
    this.emptyText = emptyText;
    this.llEmpty = llEmpty;
    this.llSendRpmCount = llSendRpmCount;
    this.middleContainer = middleContainer;
    this.nameTextView = nameTextView;
    this.receivedCountContainer = receivedCountContainer;
    this.receivedCountTextView = receivedCountTextView;
    this.receivedRpmTextView = receivedRpmTextView;
    this.sendRpmCountTextView = sendRpmCountTextView;
    this.sendRpmTextView = sendRpmTextView;
    this.yearTextView = yearTextView;
  }

  /**
   * Returns the layout root, which is the view a caller adds to a container. Every public field
   * refers to a view beneath it.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent the inflater has nothing to
   * build layout params from, so the root gets none from its XML layout_ attributes.
   */
  @NonNull
  public static ItemRpmRecordHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRpmRecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. With true, the inflater would return the
    // parent instead of the layout root, and bind would then search and cast the wrong view. The
    // parent still supplies layout params for the new root.
    View root = inflater.inflate(R.layout.item_rpm_record_header, parent, false);
    // Attaching is done here after inflation. attachToParent true needs a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRpmRecordHeaderBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Each lookup breaks out of this labeled block when its view is absent. The break skips the
    // constructor call and falls through to the throw below. Example: if amountTextView and
    // avatarImageView exist but bestLuckContainer does not, id is left at R.id.bestLuckContainer,
    // that name is reported, and the later ids are never tried.
    missingId: {
      id = R.id.amountTextView;
      // findChildViewById searches the views beneath rootView, not rootView itself. It returns
      // null when rootView is not a ViewGroup, so a root of that kind fails on this first id.
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.bestLuckContainer;
      ConstraintLayout bestLuckContainer = ViewBindings.findChildViewById(rootView, id);
      if (bestLuckContainer == null) {
        break missingId;
      }

      id = R.id.bestLuckCountTextView;
      TextView bestLuckCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (bestLuckCountTextView == null) {
        break missingId;
      }

      id = R.id.bestLuckTextView;
      TextView bestLuckTextView = ViewBindings.findChildViewById(rootView, id);
      if (bestLuckTextView == null) {
        break missingId;
      }

      id = R.id.clHeadr;
      ConstraintLayout clHeadr = ViewBindings.findChildViewById(rootView, id);
      if (clHeadr == null) {
        break missingId;
      }

      // The resource ids empty_text and ll_empty use underscores while their fields use camel
      // case. Renaming the id in the layout means changing this reference, not the field name.
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayoutCompat llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.llSendRpmCount;
      LinearLayoutCompat llSendRpmCount = ViewBindings.findChildViewById(rootView, id);
      if (llSendRpmCount == null) {
        break missingId;
      }

      id = R.id.middleContainer;
      ConstraintLayout middleContainer = ViewBindings.findChildViewById(rootView, id);
      if (middleContainer == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.receivedCountContainer;
      ConstraintLayout receivedCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (receivedCountContainer == null) {
        break missingId;
      }

      id = R.id.receivedCountTextView;
      TextView receivedCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (receivedCountTextView == null) {
        break missingId;
      }

      id = R.id.receivedRpmTextView;
      TextView receivedRpmTextView = ViewBindings.findChildViewById(rootView, id);
      if (receivedRpmTextView == null) {
        break missingId;
      }

      id = R.id.sendRpmCountTextView;
      TextView sendRpmCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendRpmCountTextView == null) {
        break missingId;
      }

      id = R.id.sendRpmTextView;
      TextView sendRpmTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendRpmTextView == null) {
        break missingId;
      }

      id = R.id.yearTextView;
      TextView yearTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. A root of another type throws
      // ClassCastException here, after all seventeen lookups have passed.
      return new ItemRpmRecordHeaderBinding((RelativeLayout) rootView, amountTextView, avatarImageView,
          bestLuckContainer, bestLuckCountTextView, bestLuckTextView, clHeadr, emptyText, llEmpty,
          llSendRpmCount, middleContainer, nameTextView, receivedCountContainer,
          receivedCountTextView, receivedRpmTextView, sendRpmCountTextView, sendRpmTextView,
          yearTextView);
    }
    // Turns the numeric id kept in id into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
