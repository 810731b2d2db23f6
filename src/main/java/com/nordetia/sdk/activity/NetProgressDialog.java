/*
 * Loading dialog whose layout and text view are found by resource name at runtime, with optional
 * caller text replacing the layout's default label.
 */
package com.nordetia.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.ResUtils;

public class NetProgressDialog extends AlertDialog
{
	private Context mContext;
	private String dialogText;

	public NetProgressDialog( Context context,String text)
	{
		super(context);
		mContext = context;
		dialogText = text;
	}

	@Override
	public void dismiss()
	{
		// The base dismiss runs only when a non-null context was passed to the constructor.
		if(mContext != null)
		{
			super.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(mContext, "fan_dialog_view"));

		TextView text = (TextView) findViewById(ResUtils.getId(mContext,
																		   "fan_text_loading"));
		// A null text keeps whatever label the layout defines.
		if(dialogText != null)
			text.setText(dialogText);
	}

}
