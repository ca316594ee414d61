package org.telegram.ui.Components.datepicker;

/**
 * Declares no fields or methods, so it carries no state.
 */
class DatePickerDialog$1 {
}
