/*
 * Shows an array of image URLs in a PhotoViewPager, one zoomable PhotoView per page, starting at a
 * given index. newInstance stores the list and the index as fragment arguments, and onCreate reads
 * them and looks up the pager. onCreateView then attaches the adapter, registers a page-change
 * listener and moves to the start page. The host must implement PageSelectedListener, which
 * onAttach checks; it gets the position and an "n/total" label for the start page and for each
 * later swipe. A host that also implements ClickListener is told when a photo is tapped.
 */
package com.synero.module.imageviewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.synero.module.framework.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.PhotoViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看器（只查看图片，可从第几张显示）
 *
 */

public class ImageviewerViewFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String LIST = "list";
    private static final String INDEX = "index";
    /**
     * Set from the host in onAttach and cleared in onDetach, so page events are reported only
     * while the fragment is attached.
     */
    private PageSelectedListener mListener;
    private ClickListener mClickListener;
    private String[] mList;
    private int mIndex;
    private PhotoViewPager mViewPager;

    public ImageviewerViewFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the data in the arguments Bundle lets a re-created fragment read the same list and
     * index.
     */
    public static ImageviewerViewFragment newInstance(String[] list, int index) {
        ImageviewerViewFragment fragment = new ImageviewerViewFragment();
        Bundle args = new Bundle();
        args.putStringArray(LIST, list);
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getStringArray(LIST);
            mIndex = getArguments().getInt(INDEX);
        }
        setContentView(R.layout.imageviewer_photoview_fragment);
        // The pager is found here, so it already exists when onCreateView sets its adapter and
        // when setSelection is called.
        mViewPager = (PhotoViewPager)getContentView().findViewById(R.id.viewpager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SamplePagerAdapter adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(mListener != null){
                    // Labels are 1-based, so position 0 of 3 images gives "1/3".
                    mListener.onPageSelected(position, (position + 1) + "/" + mList.length);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter, because the pager can only move to a page the adapter already
        // counts.
        mViewPager.setCurrentItem(mIndex);

        if(mListener != null){
            // Reported directly so the host shows the start position even when the pager fires no
            // callback for it, for example when the start index is 0.
            mListener.onPageSelected(mIndex,(mIndex + 1) + "/" + mList.length);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置跳转到哪一页
     * @param position
     */
    public void setSelection(int position){
        // Before onCreate the pager is null, and the call does nothing.
        if(mViewPager != null){
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement PageSelectedListener fails this cast, and the
            // exception is rethrown with a message; ClickListener is optional.
            mListener = (PageSelectedListener) activity;
            mListener = (PageSelectedListener) activity;
            if (activity instanceof ClickListener) {
                mClickListener = (ClickListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface ClickListener {
        void onClick();
    }

    public interface PageSelectedListener {
        void onPageSelected(int sel, String page);
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per URL, so the page positions match the indexes into mList.
            return mList.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container below at full
            // size.
            View item = ViewGroup.inflate(container.getContext(), R.layout.imageviewer_photoview_item, null);
            final ProgressBar mProgress = (ProgressBar) item.findViewById(R.id.prograss);
            final PhotoView photoView = (PhotoView) item.findViewById(R.id.matrix_image);
            String url = mList[position];
            if(url.contains(".thumb")){
                int index = url.indexOf(".thumb");
                url = url.substring(0,index);
            }
            // http and https URLs load through ImageUtil, which hides the spinner when the image
            // is ready; any other string goes to Glide and the spinner is hidden at once.
            if (url.startsWith("http://") || url.startsWith("https://")) {

                ImageUtil.getInstance().displayImage(container.getContext(), photoView,
                        url, new ImageUtil.ReadyListener() {

                            @Override
                            public void onReady(int width, int height) {
                                mProgress.setVisibility(View.GONE);
                            }
                        });
            } else {
                Glide.with(container.getContext()).load(url).dontAnimate().into(photoView);
                mProgress.setVisibility(View.GONE);
            }

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    if(null != mClickListener){
                        mClickListener.onClick();
                    }
                }
            });

            // Add the page view to the ViewPager and return it
            container.addView(item, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This works because instantiateItem returns the page view itself, which
            // isViewFromObject then matches by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
