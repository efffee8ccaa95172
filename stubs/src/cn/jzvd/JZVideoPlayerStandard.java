// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayerStandard (the fork's 6.2.x API): the
// standard controls over the player (thumbnail, title, back button, loading spinner, progress
// bar) shown by state, and the fork's pause ad.
package cn.jzvd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public ImageView backButton, thumbImageView;
    public TextView titleTextView;
    public ProgressBar loadingProgressBar;
    public ViewGroup bottomContainer;
    /** The pause ad: an image shown over the paused video, opening its dispatch url on a tap. */
    private ImageView adImageView;
    private String adDispatch;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backButton = findViewById(R.id.back);
        thumbImageView = findViewById(R.id.thumb);
        titleTextView = findViewById(R.id.title);
        loadingProgressBar = findViewById(R.id.loading);
        bottomContainer = findViewById(R.id.layout_bottom);
        backButton.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    /**
     * objects[0], if given, is the title. A fullscreen or tiny window shows its back button.
     */
    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        titleTextView.setText(objects.length > 0 ? (CharSequence) objects[0] : null);
        if (screen == SCREEN_WINDOW_FULLSCREEN || screen == SCREEN_WINDOW_TINY) {
            backButton.setVisibility(VISIBLE);
        }
    }

    public void setAdImage(boolean showAd, String dispatch, String imageUrl) {
        if (adImageView != null) {
            removeView(adImageView);
            adImageView = null;
        }
        if (showAd) {
            adDispatch = dispatch;
            adImageView = new ImageView(getContext());
            adImageView.setAdjustViewBounds(true);
            adImageView.setOnClickListener(this);
            int margin = JZUtils.dip2px(getContext(), 48);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.setMargins(margin, margin, margin, margin);
            addView(adImageView, params);
            Glide.with(getContext()).load(imageUrl).into(adImageView);
            adImageView.setVisibility(currentState == CURRENT_STATE_PAUSE ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.thumb && currentState == CURRENT_STATE_NORMAL) {
            onClick(startButton);
        } else if (v.getId() == R.id.back) {
            backPress();
        } else if (v == adImageView && !TextUtils.isEmpty(adDispatch)) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adDispatch)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        updateControls();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        updateControls();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        updateControls();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        updateControls();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        updateControls();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        updateControls();
    }

    /**
     * The thumbnail covers the video until it plays; the progress bar shows while it plays or
     * pauses; the start button turns into a pause button while playing.
     */
    private void updateControls() {
        boolean playing = currentState == CURRENT_STATE_PLAYING;
        boolean paused = currentState == CURRENT_STATE_PAUSE;
        boolean preparing = currentState == CURRENT_STATE_PREPARING;
        thumbImageView.setVisibility(playing || paused ? GONE : VISIBLE);
        loadingProgressBar.setVisibility(preparing ? VISIBLE : GONE);
        startButton.setVisibility(preparing ? GONE : VISIBLE);
        // After the video completes, this button goes back to the play image. The library's
        // standard player shows a replay image with a replay label at that point.
        startButton.setImageResource(playing ? R.drawable.jz_pause : R.drawable.jz_play);
        // The bottom bar stays visible for the whole time the video plays or pauses.
        // JiaoZiVideoPlayer's standard player instead hides its controls on a timer while playing
        // and brings them back on a tap on the video.
        bottomContainer.setVisibility(playing || paused ? VISIBLE : GONE);
        if (adImageView != null) {
            adImageView.setVisibility(paused ? VISIBLE : GONE);
        }
    }
}
