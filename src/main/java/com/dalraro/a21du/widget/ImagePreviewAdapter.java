/*
 * Pages through a list of media paths in a ViewPager, building one page per entry from a layout
 * that holds both a zoomable PhotoView and a video player. instantiateItem resolves each path,
 * then shows the video player with a first-frame thumbnail for video files, or else loads the
 * image and makes a tap leave the screen. The public jz field and getPhotoView share the views of
 * the most recently instantiated page, not necessarily the page on screen.
 */
package com.dalraro.a21du.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.MediaFile;
import com.dalraro.a21du.utils.MyJZVideoPlayerStandard2;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageList;
    private int itemPosition;
    /**
     * Set only when a video page is instantiated, so it keeps the last video player built and
     * stays null if no video page was made.
     */
    public MyJZVideoPlayerStandard2 jz;
    /**
     * Overwritten for every page, including video pages where this PhotoView is hidden.
     */
    private PhotoView photoView;

    public ImagePreviewAdapter(Context context, List<String> imageList, int itemPosition) {
        this.context = context;
        this.imageList = imageList;
        this.itemPosition = itemPosition;
    }

    public int getCount() {
        // A null list yields zero pages instead of failing.
        return this.imageList == null ? 0 : this.imageList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_imageview, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        this.photoView = photoView;
        MyJZVideoPlayerStandard2 jz = (MyJZVideoPlayerStandard2) view.findViewById(R.id.jz);
        String item = this.imageList.get(position);
        File file = new File(item);
        // Paths that are neither URLs nor local files are relative to the resource base URL
        if (!item.contains("http") && !file.exists()) {
            // For example, "img/a.jpg" becomes the resource URL followed by "img/a.jpg". Any path
            // containing "http" anywhere is left unchanged.
            item = InitManager.getInstance().getResUrl() + item;
        }
        if (MediaFile.isVideoFileType(item)) {
            this.jz = jz;
            jz.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            jz.setUp(item, "", 1);
            jz.mute = false;
            RequestOptions requestOptions = RequestOptions.frameOf(0);
            requestOptions.set(VideoDecoder.FRAME_OPTION, 3);
            // Returns the bitmap unchanged; it only adds the package name plus a fixed tag to the
            // disk cache key, so these thumbnails get their own cache entries.
            requestOptions.transform(new BitmapTransformation() {
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    try {
                        messageDigest.update((context.getPackageName() +
                                "RotateTransform").getBytes("utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }
            });
            Glide.with(context).load(item).apply(requestOptions).into(jz.thumbImageView);
        } else {
            photoView.setVisibility(View.VISIBLE);
            jz.setVisibility(View.GONE);
            GlideUtils.loadImage(photoView, item);
            photoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A disabled view gets no further clicks, so repeated taps cannot call
                    // onBackPressed twice. The cast fails unless the context is an Activity.
                    photoView.setEnabled(false);
                    ((Activity) context).onBackPressed();
                }
            });
        }
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static String getNameByPosition(int id, int position) {
        // For example, id 5 and position 2 give "5_02", and position 12 gives "5_012".
        return id + "_0" + position;
    }

    public PhotoView getPhotoView() {
        return this.photoView;
    }
}
