/*
 * Shows license details read from the LicenseInfo singleton, either the serial and create time
 * only or a full set of fields. launch passes the choice as the "isShowMore" extra, and onCreate
 * reads it into showMore before calling populateInfo. A long press on the license-info view opens
 * SourceSetActivity and closes this screen.
 */
package com.sk.protobufutil.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.protobufutil.R;

import tellanor.LicenseInfo;

public class SourceInfoActivity extends Activity
{
	/**
	 * Decides whether the extra details section and its fields are filled; set from the intent in
	 * onCreate before populateInfo runs.
	 */
	public boolean showMore;

	public final void populateInfo() {
		// The llMore container is hidden with GONE, so it takes no layout space when details are
		// off; the fields inside are then left unset.
		findViewById(R.id.llMore).setVisibility(showMore ? View.VISIBLE : View.GONE);
		((TextView)findViewById(R.id.tvSerial)).setText(LicenseInfo.getInstance(this).getSerial());
		// Each field calls LicenseInfo.getInstance(this) again rather than caching the instance.
		if (showMore) {
			((TextView) findViewById(R.id.tvCustomer)).setText(LicenseInfo.getInstance(this).getCustomer());
			((TextView) findViewById(R.id.tvCompany)).setText(LicenseInfo.getInstance(this).getCompany());
			((TextView) findViewById(R.id.tvAppName)).setText(LicenseInfo.getInstance(this).getAppName());
			((TextView) findViewById(R.id.tvApiKey)).setText(LicenseInfo.getInstance(this).getApiKey());
			((TextView) findViewById(R.id.tvApiUrl)).setText(LicenseInfo.getInstance(this).getApiUrl());
			((TextView) findViewById(R.id.tvModules)).setText(LicenseInfo.getInstance(this).getModules());
			((TextView) findViewById(R.id.tvExpireTime)).setText(LicenseInfo.getInstance(this).getExpireDate());
			((TextView) findViewById(R.id.tvVersion)).setText(LicenseInfo.getInstance(this).getVersion());

			((TextView)findViewById(R.id.tvPublicKey)).setText("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYGlETnBu5bZ40puh8PnuLZDzU4PDbbyHbWsxoeWXIG62WDIrHEtWDQwhWZUdK+dtX8zc8WQPVNYKc+y4MHwXWd9I1hrRMTc4BdA9Tyz08mqSfjFzQ6rXxG11YNcil16YzLm0H/rahYCFNK7n+KZDHLL/9W6bnsQS8OkYBQFFoeQIDAQAB");
		}
		((TextView)findViewById(R.id.tvCreateTime)).setText(LicenseInfo.getInstance(this).getCreateTime());


		// Long press is the only way from this screen to the settings screen.
		findViewById(R.id.tvLicInfo).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				SourceSetActivity.launch(SourceInfoActivity.this);
				finish();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	/**
	 * The boolean travels under the key "isShowMore", which onCreate reads back with a default of
	 * false.
	 */
	public static void launch(Context context, boolean showMore) {
		Intent intent = new Intent(context, SourceInfoActivity.class);
		intent.putExtra("isShowMore", showMore);
		// NEW_TASK lets callers holding a non-Activity Context, such as an application context,
		// start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_info);
		showMore = getIntent().getBooleanExtra("isShowMore", false);
		populateInfo();
	}
}
