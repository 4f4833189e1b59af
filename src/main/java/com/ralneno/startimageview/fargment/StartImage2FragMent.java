/*
 * Displays a second image page: its layout is inflated in onCreateView, then onActivityCreated
 * points Glide at that page's ImageView, with one bundled drawable for both loading and error.
 */
package com.ralneno.startimageview.fargment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Url;

public class StartImage2FragMent extends Fragment {
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the root element's layout parameters are ignored.
		rootView=inflater.inflate(R.layout.startimagelook2, null);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Found through the activity rather than rootView, so it needs the attached view.
		ImageView startviewimg2=(ImageView) getActivity().findViewById(R.id.startviewimg2);

		Glide.with(getActivity()).load(Url.URL).placeholder(R.drawable.san).error(R.drawable.san).into(startviewimg2);
	}
}
