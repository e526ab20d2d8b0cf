/*
 * Opens a date picker that starts at today and writes the chosen date into a given TextView.
 */
package com.example.yijun.wowobao.listview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DateDialog {

	private final Context context;

	public DateDialog(Context context) {
		this.context = context;
	}

	public void setDate(final TextView target) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months count from zero, so month index 2 is printed as 03. Locale.US
				// keeps the digits ASCII whatever the device locale.
				target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
