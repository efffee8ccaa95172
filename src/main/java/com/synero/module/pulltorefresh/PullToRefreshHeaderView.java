/*
 * A pull-to-refresh header that inflates its layout into itself and shows a label, a progress GIF,
 * and either a static image or an animated GIF in one banner. The constructor sizes the text area
 * and both images to the screen width at a 750:150 ratio. Callers switch states with reset,
 * pullToRefresh, releaseToRefresh and refreshing, which swap the label and toggle which image is
 * visible. The label setters only store text, which the next state call then displays.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.R;
import com.synero.module.library.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

public class PullToRefreshHeaderView extends FrameLayout {
	/**
	 * The labels are read only by the state methods, so changing one shows up on the next state
	 * change, not immediately.
	 */
	private String mReleaseLabel;
	private String mPullLabel;
	private String mRefreshingLabel;

	private final ImageView mHeaderImage;
	private final GifImageView mHeaderProgress;

	private final RelativeLayout mHeaderTextLayout;
	private final TextView mHeaderText;
	private final GifImageView mHeaderImageGif;

	public PullToRefreshHeaderView(Context context, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);

		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_header_view, this);
		mHeaderTextLayout = (RelativeLayout) header.findViewById(R.id.text_layout);
		mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (GifImageView) header.findViewById(R.id.pull_to_refresh_progress);//默认下拉way

		// Height is width * 150 / 750 in integer math, e.g. a 1080 px wide screen gives 216 px;
		// the text area and both images get the same size.
		int w = DensityUtil.getWidth(getContext());
		mHeaderTextLayout.getLayoutParams().width = w;
		mHeaderTextLayout.getLayoutParams().height = w * 150 / 750;

		mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);//默认下拉way
		mHeaderImage.getLayoutParams().width = w;
		mHeaderImage.getLayoutParams().height = w * 150 / 750;

		mHeaderImageGif = (GifImageView) header.findViewById(R.id.pull_to_refresh_image_gif);//加载way_1
		mHeaderImageGif.getLayoutParams().width = w;
		mHeaderImageGif.getLayoutParams().height = w * 150 / 750;

		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
	}

	/**
	 * Unlike pullToRefresh, this also restores both GIF resources, so a later releaseToRefresh or
	 * refreshing starts from the initial drawables.
	 */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderProgress.setImageResource(R.drawable.pull_to_progress);

		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImageGif.setVisibility(View.GONE);
		mHeaderImageGif.setImageResource(R.drawable.pull_to_refresh_load);
	}

	/**
	 * Loads the loading GIF into the image slot; refreshing relies on this because it shows that
	 * view without setting a resource.
	 */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderProgress.setImageResource(R.drawable.pull_to_progress);

		//way_1
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.GONE);
		mHeaderImageGif.setVisibility(View.VISIBLE);
		mHeaderImageGif.setImageResource(R.drawable.pull_to_loading);
	}

	/**
	 * Sets no drawable, so the GIF shown is whichever one releaseToRefresh or reset loaded last.
	 */
	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.GONE);
		mHeaderImageGif.setVisibility(View.VISIBLE);
	}

	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImageGif.setVisibility(View.GONE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
	}

}
