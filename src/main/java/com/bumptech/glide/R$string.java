/*
 * Maps string resource names to int constants, so code can name a string by a compile-time field
 * rather than by a literal number. The class is final with only static fields and no behaviour,
 * and each value is a fixed identifier, not text.
 */
package com.bumptech.glide;

public final class R$string {
  /**
   * Each constant is a static final int with a constant initializer, so the Java compiler inlines
   * its value into any class that uses it, and changing a value here reaches already compiled
   * callers only when they are recompiled.
   */
  public static final int abc_action_bar_home_description = 0x7f101861;
  public static final int abc_action_bar_up_description = 0x7f101862;
  public static final int abc_action_menu_overflow_description = 0x7f101863;
  public static final int abc_action_mode_done = 0x7f101864;
  public static final int abc_activity_chooser_view_see_all = 0x7f101865;
  public static final int abc_activitychooserview_choose_application = 0x7f101866;
  public static final int abc_capital_off = 0x7f101867;
  public static final int abc_capital_on = 0x7f101868;
  public static final int abc_menu_alt_shortcut_label = 0x7f101869;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f10186a;
  public static final int abc_menu_delete_shortcut_label = 0x7f10186b;
  public static final int abc_menu_enter_shortcut_label = 0x7f10186c;
  public static final int abc_menu_function_shortcut_label = 0x7f10186d;
  public static final int abc_menu_meta_shortcut_label = 0x7f10186e;
  public static final int abc_menu_shift_shortcut_label = 0x7f10186f;
  public static final int abc_menu_space_shortcut_label = 0x7f101870;
  public static final int abc_menu_sym_shortcut_label = 0x7f101871;
  public static final int abc_prepend_shortcut_label = 0x7f101872;
  public static final int abc_search_hint = 0x7f101873;
  public static final int abc_searchview_description_clear = 0x7f101874;
  public static final int abc_searchview_description_query = 0x7f101875;
  public static final int abc_searchview_description_search = 0x7f101876;
  public static final int abc_searchview_description_submit = 0x7f101877;
  public static final int abc_searchview_description_voice = 0x7f101878;
  public static final int abc_shareactionprovider_share_with = 0x7f101879;
  public static final int abc_shareactionprovider_share_with_application = 0x7f10187a;
  public static final int abc_toolbar_collapse_description = 0x7f10187b;
  /**
   * The values are not contiguous, so code must not compute one identifier from another by adding
   * to it.
   */
  public static final int search_menu_title = 0x7f1019e5;
  public static final int status_bar_notification_info_overflow = 0x7f1019f4;

  /**
   * The private constructor, together with the final class, means no instance can be created, and
   * the fields are reached only through the class name.
   */
  private R$string() {}
}
