/*
 * Builds and shows a date dialog seeded from a date string in the same pattern it writes back, so
 * a TextView's text can be fed in again the next time.
 */
package com.ralneno.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择弹框：选定的日期以"yyyy年MM月dd日"写入给定的TextView
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A null, empty or unparsable initDateTime leaves the calendar at today; a parse
			// failure is only printed.
			if (initDateTime != null && !initDateTime.equals(""))
				calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the values pass through unchanged;
		// no change listener is set.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		return new AlertDialog.Builder(activity).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// Only the date is set and the time of day stays current, but the format
						// drops it anyway.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
