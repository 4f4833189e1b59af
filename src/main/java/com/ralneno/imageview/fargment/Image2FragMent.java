/*
 * Shows one remote image in viewimg2. Once the activity is created, onActivityCreated finds that
 * view through the activity and has Glide fetch the address built from the host and Util.IMAGES2.
 */
package com.ralneno.imageview.fargment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;

public class Image2FragMent extends Fragment {
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.imagelook2, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final ImageView viewimg = (ImageView) getActivity().findViewById(
				R.id.viewimg2);
		// Glide shows the logo drawable as a placeholder during the load and again as the error
		// image if the fetch fails.
		Glide.with(getActivity()).load("http://203.0.113.10" + Util.IMAGES2)
				.placeholder(R.drawable.logo).error(R.drawable.logo)
				.into(viewimg);
	}
}
