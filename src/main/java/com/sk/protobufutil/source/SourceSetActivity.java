/*
 * Lets the user enter a password and pick a date no later than the license expiry, then stores
 * both on LicenseInfo. onCreate seeds selectedTime from the license expiry time before setupViews
 * wires the listeners. The date picker updates selectedTime, and the confirm button copies the
 * password and selectedTime into LicenseInfo's static fields.
 */
package com.sk.protobufutil.source;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.protobufutil.R;

import tellanor.LicenseInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SourceSetActivity extends Activity
{
	/**
	 * Epoch milliseconds of the chosen date, shared by the picker and confirm listeners.
	 */
	public long selectedTime;

	public final void setupViews() {
		final EditText passwordInput = (EditText)findViewById(R.id.etPassword);
		((TextView)findViewById(R.id.tvExpireTime)).setText(LicenseInfo.getInstance(this).getExpireDate());

		findViewById(R.id.llSelectTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date currentTime = new Date(selectedTime);
				// The picker opens on selectedTime's date; Date.getYear() counts from 1900 and
				// months are zero-based, matching the dialog's arguments.
				DatePickerDialog dp = new DatePickerDialog(SourceSetActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The calendar is set to midnight local time on the picked day, so the
						// displayed time always reads 00:00:00.
						Calendar calendar = new GregorianCalendar(year,month,day);
						selectedTime = calendar.getTime().getTime();

						DateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						((TextView)findViewById(R.id.tvExpireTime)).setText(dtFormat.format(new Date(selectedTime)));
					}
				}, currentTime.getYear() + 1900, currentTime.getMonth(), currentTime.getDate());

				// set max to license time
				dp.getDatePicker().setMaxDate(LicenseInfo.getInstance(SourceSetActivity.this).getExpireTime());

				// The dialog's listener runs only if the user confirms a date; cancelling leaves
				// selectedTime unchanged.
				dp.show();
			}
		});

		findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a password of only spaces is rejected as empty.
				final String pwdText = passwordInput.getText().toString().trim();
				if (TextUtils.isEmpty(pwdText)) {
					Toast.makeText(SourceSetActivity.this, "Password cannot be null!", Toast.LENGTH_SHORT).show();
				} else {
					// These are static assignments, so they affect every reader of LicenseInfo in
					// the process; if no date was picked, loadTime gets the expiry time seeded in
					// onCreate.
					LicenseInfo.licenseText = pwdText;
					LicenseInfo.loadTime = selectedTime;
					Toast.makeText(SourceSetActivity.this, "Set successfully", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SourceSetActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_set);
		// Must run before setupViews, because the picker's initial date and the confirm button
		// both read selectedTime.
		selectedTime = LicenseInfo.getInstance(this).getExpireTime();
		setupViews();
	}
}
