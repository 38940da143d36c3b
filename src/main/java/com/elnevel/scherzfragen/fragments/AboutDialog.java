/*
 * Dialog fragment showing the about screen from a layout; its three text views get link handling
 * so that links in their text open when tapped, and the dialog title is set to the about string.
 */
package com.elnevel.scherzfragen.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.elnevel.scherzfragen.R;

public class AboutDialog extends SherlockDialogFragment {
	
	public static AboutDialog newInstance() {
		return new AboutDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_about, container);
		TextView txtMore = (TextView) view.findViewById(R.id.txt_more);
		TextView txtPrivacy = (TextView) view.findViewById(R.id.txt_privacy);
		TextView txtOpenSource = (TextView) view.findViewById(R.id.txt_opensource);
		// LinkMovementMethod makes links in these texts clickable; without it they render but do
		// not respond to taps.
		txtMore.setMovementMethod(LinkMovementMethod.getInstance());
		txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
		txtOpenSource.setMovementMethod(LinkMovementMethod.getInstance());
		getDialog().setTitle(R.string.about);
		return view;
	}
}
