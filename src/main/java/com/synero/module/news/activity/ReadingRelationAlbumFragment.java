/*
 * Shows up to three related albums for a channel in three fixed image-and-caption slots, each
 * opening its item's dispatch target when tapped. The list is fetched once, when the fragment
 * first becomes visible: setUserVisibleHint handles a visibility change after onCreate, and
 * onViewCreated handles a fragment that is already visible. onCreateView sizes the images to the
 * screen width, and getRelationAlbumList fills the slots in the order the items arrive.
 */
package com.synero.module.news.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.model.NewsItem;

import java.util.List;

public class ReadingRelationAlbumFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    private String mChannelid;
    private String mChannelName;
    /**
     * Ensures the fetch runs only once, whichever of the two visibility paths fires first.
     */
    public boolean mHasLoadedOnce;
    private HttpService service;
    private View view;
    private ImageView image1, image2, image3;
    private TextView text1, text2, text3;

    public static ReadingRelationAlbumFragment newInstance(String channelid, String title) {
        ReadingRelationAlbumFragment fragment = new ReadingRelationAlbumFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        if (mActivity == null
                || !isVisibleToUser
                || mHasLoadedOnce) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        mHasLoadedOnce = true;
        getRelationAlbumList();

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        service = new HttpService();

        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid");
            mChannelName = getArguments().getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, but the lookups and heights below run on every call.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.reading_relation_album_fragment, null);
        }
        image1 = (ImageView) view.findViewById(R.id.image1);
        // The large image keeps a 750:395 ratio to the screen width; on a 1080px screen, 1080 *
        // 395 / 750 = 568 in integer math.
        image1.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 395 / 750;

        image2 = (ImageView) view.findViewById(R.id.image2);
        // Each small image gets half the width left after 8dp, at a 371:197 ratio; at 1080px with
        // 8dp = 24px, (1056 / 2) * 197 / 371 = 280. Halving first loses at most the odd pixel.
        image2.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 8)) / 2 * 197 / 371;
        image3 = (ImageView) view.findViewById(R.id.image3);
        image3.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 8)) / 2 * 197 / 371;
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getRelationAlbumList();
        }
    }

    /**
     * 获取频道数据
     */
    private void getRelationAlbumList() {
        // Asks for three items to match the three slots.
        service.getRelationAlbumList(TAG, mChannelid, "3", new CallBack<List<NewsItem>>() {
            @Override
            public void onSuccess(final List<NewsItem> readingListData) {
                // Slots fill in order and only when that many items arrived; each item used must
                // have at least one picture, since pics[0] is read.
                if (readingListData.size() > 0) {
                    ImageUtil.getInstance().displayImage(getContext(), image1, readingListData.get(0).pics[0]);
                    setText(text1, readingListData.get(0).title);
                    // The listener holds the returned list, so tapping opens the dispatch target
                    // of the item shown in that slot.
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(readingListData.get(0).dispatch, getContext());
                        }
                    });
                }

                if (readingListData.size() > 1) {
                    ImageUtil.getInstance().displayImage(getContext(), image2, readingListData.get(1).pics[0]);
                    setText(text2, readingListData.get(1).title);
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(readingListData.get(1).dispatch, getContext());
                        }
                    });

                }

                if (readingListData.size() > 2) {
                    ImageUtil.getInstance().displayImage(getContext(), image3, readingListData.get(2).pics[0]);
                    setText(text3, readingListData.get(2).title);
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(readingListData.get(2).dispatch, getContext());
                        }
                    });

                }

            }

            // On failure the slots keep whatever they already showed.
            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }


}
