package org.telegram.ui.Components.datepicker;

/**
 * The dialog's listener reads this when a date is picked, not at create().
 */
final class DatePickerDialog$Params {
  DatePickerDialog$OnDateSelectedListener callback;
}
