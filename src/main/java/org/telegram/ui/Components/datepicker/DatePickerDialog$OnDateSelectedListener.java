package org.telegram.ui.Components.datepicker;

/**
 * One selection fires both overloads, the array form first.
 */
public interface DatePickerDialog$OnDateSelectedListener {

  /**
   * The callback that user select the date
   * @param date  int[] (index 0: year, index 1:month, index 2:day of month)
   *
   * */
  void onDateSelected(int[] date);

  /**
   * The callback that user select the date and return millisecond
   * @param millisecond  The time in millisecond
   */
  void onDateSelected(long millisecond);
}
