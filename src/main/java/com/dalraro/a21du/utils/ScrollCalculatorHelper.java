package com.dalraro.a21du.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Auto-play of the list videos: when the list comes to rest, the first player (view id playId) of
 * the visible rows whose centre lies within [rangeTop, rangeBottom] on screen starts. A playing
 * video that leaves the band or the screen is released.
 */
public class ScrollCalculatorHelper {

    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;

    private int firstVisible;
    private int lastVisible;

    /**
     * The player this helper started, until it is released.
     */
    private StandardGSYVideoPlayer playing;

    /**
     * @param playId      id of the player view in the rows
     * @param rangeTop    top of the play band, px from the top of the screen
     * @param rangeBottom bottom of the play band, px from the top of the screen
     */
    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    /**
     * Keeps the visible rows; the playing video is released once it is out of the band.
     */
    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        if (playing != null && (!playing.isAttachedToWindow() || !isInRange(playing))) {
            playing = null;
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view == null ? null : view.getLayoutManager();
        if (layoutManager == null || firstVisible < 0) {
            return;
        }
        for (int position = firstVisible; position <= lastVisible; position++) {
            View row = layoutManager.findViewByPosition(position);
            if (row == null) {
                continue;
            }
            View player = row.findViewById(playId);
            if (!(player instanceof StandardGSYVideoPlayer) || player.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (isInRange(player)) {
                if (player != playing) {
                    GSYVideoManager.releaseAllVideos();
                    playing = (StandardGSYVideoPlayer) player;
                    playing.startPlayLogic();
                }
                return;
            }
        }
    }

    private boolean isInRange(View player) {
        int[] location = new int[2];
        player.getLocationOnScreen(location);
        int center = location[1] + player.getHeight() / 2;
        return center >= rangeTop && center <= rangeBottom;
    }
}
