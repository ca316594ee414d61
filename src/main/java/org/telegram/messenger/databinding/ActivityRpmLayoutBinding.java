/*
 * Holds typed references to every view of the activity_rpm_layout tree so callers can use them
 * without repeated lookups. inflate builds the tree from the layout resource and hands it to bind,
 * which fetches 28 children by id, reuses the root ScrollView as redLayout, and only then calls
 * the private constructor. If any required child is absent, bind throws instead of returning a
 * partly filled object, so every public field of an instance is non-null. The instance holds no
 * other state and never refreshes its references after construction.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.BackupImageView;

public final class ActivityRpmLayoutBinding {
  /**
   * Same object as redLayout; kept private and exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BackupImageView avatarImage;

  @NonNull
  public final TextView btnRedSend;

  @NonNull
  public final TextView countMoney;

  @NonNull
  public final TextView countUnit;

  @NonNull
  public final LinearLayout exclusiveLayout;

  @NonNull
  public final TextView exclusiveText;

  @NonNull
  public final TextView exclusiveUserName;

  @NonNull
  public final TextView groupCount;

  @NonNull
  public final LinearLayout moneyFieldLayout;

  @NonNull
  public final LinearLayout payLayout;

  @NonNull
  public final TextView payText;

  @NonNull
  public final TextView payTitle;

  /**
   * Only the view reference is held; text typed into the field stays in the view and is not copied
   * into the binding.
   */
  @NonNull
  public final EditText redAboutField;

  @NonNull
  public final EditText redCountField;

  @NonNull
  public final LinearLayout redCountLayout;

  @NonNull
  public final TextView redCountText;

  /**
   * Not a child view: bind assigns the root ScrollView here, so it equals getRoot().
   */
  @NonNull
  public final ScrollView redLayout;

  @NonNull
  public final EditText redMoneyField;

  @NonNull
  public final TextView redTotalMoney;

  @NonNull
  public final TextView restAmount;

  @NonNull
  public final LinearLayout rpmAboutLayout;

  /**
   * Found under the resource id rpm_content, the only id in this layout whose name differs from
   * its field.
   */
  @NonNull
  public final FrameLayout rpmContent;

  @NonNull
  public final TextView rpmHintText;

  @NonNull
  public final TextView rpmPayType;

  @NonNull
  public final TextView rpmPayTypeText;

  @NonNull
  public final TextView rpmPrompt;

  @NonNull
  public final LinearLayout rpmPromptLayout;

  @NonNull
  public final LinearLayout sendRekpkgLayout;

  @NonNull
  public final TextView tvRedPacketsType;

  /**
   * Private, so instances come only from bind, which has already checked each argument is
   * non-null; the constructor only stores references and does no lookup of its own.
   */
  private ActivityRpmLayoutBinding(@NonNull ScrollView rootView,
      @NonNull BackupImageView avatarImage, @NonNull TextView btnRedSend,
      @NonNull TextView countMoney, @NonNull TextView countUnit,
      @NonNull LinearLayout exclusiveLayout, @NonNull TextView exclusiveText,
      @NonNull TextView exclusiveUserName, @NonNull TextView groupCount,
      @NonNull LinearLayout moneyFieldLayout, @NonNull LinearLayout payLayout,
      @NonNull TextView payText, @NonNull TextView payTitle, @NonNull EditText redAboutField,
      @NonNull EditText redCountField, @NonNull LinearLayout redCountLayout,
      @NonNull TextView redCountText, @NonNull ScrollView redLayout,
      @NonNull EditText redMoneyField, @NonNull TextView redTotalMoney,
      @NonNull TextView restAmount, @NonNull LinearLayout rpmAboutLayout,
      @NonNull FrameLayout rpmContent, @NonNull TextView rpmHintText, @NonNull TextView rpmPayType,
      @NonNull TextView rpmPayTypeText, @NonNull TextView rpmPrompt,
      @NonNull LinearLayout rpmPromptLayout, @NonNull LinearLayout sendRekpkgLayout,
      @NonNull TextView tvRedPacketsType) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.btnRedSend = btnRedSend;
    this.countMoney = countMoney;
    this.countUnit = countUnit;
    this.exclusiveLayout = exclusiveLayout;
    this.exclusiveText = exclusiveText;
    this.exclusiveUserName = exclusiveUserName;
    this.groupCount = groupCount;
    this.moneyFieldLayout = moneyFieldLayout;
    this.payLayout = payLayout;
    this.payText = payText;
    this.payTitle = payTitle;
    this.redAboutField = redAboutField;
    this.redCountField = redCountField;
    this.redCountLayout = redCountLayout;
    this.redCountText = redCountText;
    this.redLayout = redLayout;
    this.redMoneyField = redMoneyField;
    this.redTotalMoney = redTotalMoney;
    this.restAmount = restAmount;
    this.rpmAboutLayout = rpmAboutLayout;
    this.rpmContent = rpmContent;
    this.rpmHintText = rpmHintText;
    this.rpmPayType = rpmPayType;
    this.rpmPayTypeText = rpmPayTypeText;
    this.rpmPrompt = rpmPrompt;
    this.rpmPromptLayout = rpmPromptLayout;
    this.sendRekpkgLayout = sendRekpkgLayout;
    this.tvRedPacketsType = tvRedPacketsType;
  }

  /**
   * Returns the ScrollView given to bind, which redLayout also holds.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root element have no container to
   * resolve against, and the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityRpmLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it. Passing
   * false to the inflater still lets parent produce the root's layout params, and adding the view
   * afterwards keeps root as the inflated ScrollView that bind needs; attaching during inflation
   * would return parent instead.
   */
  @NonNull
  public static ActivityRpmLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rpm_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one from inflate; the view must be a ScrollView
   * holding all 28 ids. The lookups run in field order, so when several views are missing only the
   * first in that order is reported.
   */
  @NonNull
  public static ActivityRpmLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared exit: each step stores its id before
    // searching, and a null result breaks out with id still naming that view. For example, if
    // avatarImage is found but btnRedSend is not, id holds R.id.btnRedSend when control falls
    // through to getResourceName below.
    missingId: {
      id = R.id.avatarImage;
      // findChildViewById searches the views under rootView and returns null when there is no
      // match, which is what each check below tests.
      BackupImageView avatarImage = ViewBindings.findChildViewById(rootView, R.id.avatarImage);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btnRedSend;
      TextView btnRedSend = ViewBindings.findChildViewById(rootView, R.id.btnRedSend);
      if (btnRedSend == null) {
        break missingId;
      }

      id = R.id.countMoney;
      TextView countMoney = ViewBindings.findChildViewById(rootView, R.id.countMoney);
      if (countMoney == null) {
        break missingId;
      }

      id = R.id.countUnit;
      TextView countUnit = ViewBindings.findChildViewById(rootView, R.id.countUnit);
      if (countUnit == null) {
        break missingId;
      }

      id = R.id.exclusiveLayout;
      LinearLayout exclusiveLayout = ViewBindings.findChildViewById(rootView, R.id.exclusiveLayout);
      if (exclusiveLayout == null) {
        break missingId;
      }

      id = R.id.exclusiveText;
      TextView exclusiveText = ViewBindings.findChildViewById(rootView, R.id.exclusiveText);
      if (exclusiveText == null) {
        break missingId;
      }

      id = R.id.exclusiveUserName;
      TextView exclusiveUserName = ViewBindings.findChildViewById(rootView, R.id.exclusiveUserName);
      if (exclusiveUserName == null) {
        break missingId;
      }

      id = R.id.groupCount;
      TextView groupCount = ViewBindings.findChildViewById(rootView, R.id.groupCount);
      if (groupCount == null) {
        break missingId;
      }

      id = R.id.moneyFieldLayout;
      LinearLayout moneyFieldLayout = ViewBindings.findChildViewById(rootView, R.id.moneyFieldLayout);
      if (moneyFieldLayout == null) {
        break missingId;
      }

      id = R.id.payLayout;
      LinearLayout payLayout = ViewBindings.findChildViewById(rootView, R.id.payLayout);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.payText;
      TextView payText = ViewBindings.findChildViewById(rootView, R.id.payText);
      if (payText == null) {
        break missingId;
      }

      id = R.id.payTitle;
      TextView payTitle = ViewBindings.findChildViewById(rootView, R.id.payTitle);
      if (payTitle == null) {
        break missingId;
      }

      id = R.id.redAboutField;
      EditText redAboutField = ViewBindings.findChildViewById(rootView, R.id.redAboutField);
      if (redAboutField == null) {
        break missingId;
      }

      id = R.id.redCountField;
      EditText redCountField = ViewBindings.findChildViewById(rootView, R.id.redCountField);
      if (redCountField == null) {
        break missingId;
      }

      id = R.id.redCountLayout;
      LinearLayout redCountLayout = ViewBindings.findChildViewById(rootView, R.id.redCountLayout);
      if (redCountLayout == null) {
        break missingId;
      }

      id = R.id.redCountText;
      TextView redCountText = ViewBindings.findChildViewById(rootView, R.id.redCountText);
      if (redCountText == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes redLayout. A root that is not a ScrollView throws
      // ClassCastException at this point, before redMoneyField and the lookups after it run, even
      // if one of those views is also missing.
      ScrollView redLayout = (ScrollView) rootView;

      id = R.id.redMoneyField;
      EditText redMoneyField = ViewBindings.findChildViewById(rootView, R.id.redMoneyField);
      if (redMoneyField == null) {
        break missingId;
      }

      id = R.id.redTotalMoney;
      TextView redTotalMoney = ViewBindings.findChildViewById(rootView, R.id.redTotalMoney);
      if (redTotalMoney == null) {
        break missingId;
      }

      id = R.id.restAmount;
      TextView restAmount = ViewBindings.findChildViewById(rootView, R.id.restAmount);
      if (restAmount == null) {
        break missingId;
      }

      id = R.id.rpmAboutLayout;
      LinearLayout rpmAboutLayout = ViewBindings.findChildViewById(rootView, R.id.rpmAboutLayout);
      if (rpmAboutLayout == null) {
        break missingId;
      }

      id = R.id.rpm_content;
      FrameLayout rpmContent = ViewBindings.findChildViewById(rootView, R.id.rpm_content);
      if (rpmContent == null) {
        break missingId;
      }

      id = R.id.rpmHintText;
      TextView rpmHintText = ViewBindings.findChildViewById(rootView, R.id.rpmHintText);
      if (rpmHintText == null) {
        break missingId;
      }

      id = R.id.rpmPayType;
      TextView rpmPayType = ViewBindings.findChildViewById(rootView, R.id.rpmPayType);
      if (rpmPayType == null) {
        break missingId;
      }

      id = R.id.rpmPayTypeText;
      TextView rpmPayTypeText = ViewBindings.findChildViewById(rootView, R.id.rpmPayTypeText);
      if (rpmPayTypeText == null) {
        break missingId;
      }

      id = R.id.rpmPrompt;
      TextView rpmPrompt = ViewBindings.findChildViewById(rootView, R.id.rpmPrompt);
      if (rpmPrompt == null) {
        break missingId;
      }

      id = R.id.rpmPromptLayout;
      LinearLayout rpmPromptLayout = ViewBindings.findChildViewById(rootView, R.id.rpmPromptLayout);
      if (rpmPromptLayout == null) {
        break missingId;
      }

      id = R.id.sendRekpkgLayout;
      LinearLayout sendRekpkgLayout = ViewBindings.findChildViewById(rootView, R.id.sendRekpkgLayout);
      if (sendRekpkgLayout == null) {
        break missingId;
      }

      id = R.id.tvRedPacketsType;
      TextView tvRedPacketsType = ViewBindings.findChildViewById(rootView, R.id.tvRedPacketsType);
      if (tvRedPacketsType == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded, so every argument is non-null; rootView is
      // cast again for the private root field and is the same object as redLayout.
      return new ActivityRpmLayoutBinding((ScrollView) rootView, avatarImage, btnRedSend, countMoney,
          countUnit, exclusiveLayout, exclusiveText, exclusiveUserName, groupCount,
          moneyFieldLayout, payLayout, payText, payTitle, redAboutField, redCountField,
          redCountLayout, redCountText, redLayout, redMoneyField, redTotalMoney, restAmount,
          rpmAboutLayout, rpmContent, rpmHintText, rpmPayType, rpmPayTypeText, rpmPrompt,
          rpmPromptLayout, sendRekpkgLayout, tvRedPacketsType);
    }
    // getResourceName turns the int id into its full package:id/name form so the message is
    // readable; it runs only on the failure path, so a successful bind does no extra work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
