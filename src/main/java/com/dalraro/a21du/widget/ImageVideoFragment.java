package com.dalraro.a21du.widget;

import com.dalraro.a21du.main.view.GoodsDetailImageVideoFragment;

/**
 * One page of the image/video preview: the goods-detail image/video page, with the same
 * newInstance arguments and public gsyVideoPlayer.
 */
public class ImageVideoFragment extends GoodsDetailImageVideoFragment {

    public ImageVideoFragment() {
        // The preview sets no tap handler, but the page calls one on an image tap.
        setOnClickListener(view -> {
        });
    }

    public static ImageVideoFragment newInstance(String param1) {
        ImageVideoFragment fragment = new ImageVideoFragment();
        fragment.setArguments(GoodsDetailImageVideoFragment.newInstance(param1).getArguments());
        return fragment;
    }

    public static ImageVideoFragment newInstance(String param1, String param2) {
        ImageVideoFragment fragment = new ImageVideoFragment();
        fragment.setArguments(GoodsDetailImageVideoFragment.newInstance(param1, param2).getArguments());
        return fragment;
    }
}
