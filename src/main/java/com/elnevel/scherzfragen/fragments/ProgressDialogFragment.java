/*
 * Non-cancellable spinner dialog whose message is either a given string or a string resource id,
 * kept in the fragment's arguments so a recreated fragment finds it again.
 */
package com.elnevel.scherzfragen.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class ProgressDialogFragment extends SherlockDialogFragment {
	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}
	
	public static ProgressDialogFragment newInstance(int res_id) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("res_id", res_id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		String message = null;
		Bundle args = getArguments();
		
		// The literal message wins if both keys are set; with neither key, the message stays null.
		if (args.containsKey("message")) {
			message = args.getString("message");
		} else if (args.containsKey("res_id")) {
			message = getSherlockActivity().getResources().getString(args.getInt("res_id"));
		}

		ProgressDialog progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		// Back presses and outside taps leave it open; ShowRiddle dismisses it once its background
		// task finishes.
		progressDialog.setCancelable(false);
		return progressDialog;
	}
}
