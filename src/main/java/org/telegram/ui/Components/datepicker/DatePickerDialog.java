/*
 * Builds the platform date picker dialog and reports the confirmed date to one listener, first as
 * year, month and day, then as milliseconds. The listener lives in a Params object that the
 * dialog's callback reads at confirm time. create() copies the initial date and bounds into the
 * dialog once, so those setters must run before it.
 */
package org.telegram.ui.Components.datepicker;

import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.telegram.messenger.R;

/**
 * A date picker dialog made through its Builder; create() gives the Android dialog.
 */
public class DatePickerDialog {

    public static class Builder {
        private final Params params;
        private final Context context;
        /**
         * Passed unchanged to the platform dialog, so the month is zero-based; all three stay 0
         * unless set.
         */
        private int selectYear, selectMonth, selectDay;
        /**
         * minDate 0 allows dates back to the epoch; maxDate is taken when the Builder is made,
         * which rules out later days.
         */
        private long minDate;
        private long maxDate = System.currentTimeMillis();

        public Builder(Context context){
            this.context = context;
            params = new Params();
        }

        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener callback) {
            params.callback = callback;
            return this;
        }



        public android.app.DatePickerDialog create() {
            android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(context,  R.style.MyDatePickerStyle, (view, year, month, dayOfMonth) -> {
                if (params.callback == null)
                    return;
                params.callback.onDateSelected(new int[]{year, (month + 1), dayOfMonth});
                try {
                    // The month is made one-based and both parts are zero-padded to match
                    // yyyy-MM-dd (month index 2 gives "03", day 5 gives "05"); the parse gives
                    // local midnight in the default time zone.
                    String dateString = year + "-" + (month + 1 > 9 ? month + 1 : "0" + (month + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    params.callback.onDateSelected(format.parse(dateString).getTime());
                } catch (ParseException e) {
                    // Only printed; the int[] form was already delivered.
                    e.printStackTrace();
                }
            }, selectYear, selectMonth, selectDay);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(maxDate);
            datePicker.setMinDate(minDate);
            return datePickerDialog;
        }
    }

    public interface OnDateSelectedListener {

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

    static final class Params {
      OnDateSelectedListener callback;
    }
}
