// Stand-in for GSYVideoPlayer's GSYRenderView (the library is served by no registry here; no
// video is decoded): puts a platform TextureView into the player's surface container and
// passes its surface events to the player. No frame is ever drawn on it.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

public class GSYRenderView {

    /** What the render view tells the player about its surface. */
    public interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceUpdated(Surface surface);

        /** true when the surface may be released. */
        boolean onSurfaceDestroyed(Surface surface);
    }

    private TextureView textureView;
    private SurfaceListener surfaceListener;
    private Surface surface;

    /**
     * Adds the render view to container (replacing what was there) and sends its surface events
     * to surfaceListener. measureListener, effectFilter, matrixGL, renderer and mode are kept by
     * the player for GL effects, which this stand-in does not draw.
     */
    public void addView(Context context, ViewGroup container, int rotate, SurfaceListener surfaceListener,
                        Object measureListener, Object effectFilter, float[] matrixGL, Object renderer, int mode) {
        this.surfaceListener = surfaceListener;
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (GSYRenderView.this.surfaceListener != null) {
                        GSYRenderView.this.surfaceListener.onSurfaceAvailable(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    SurfaceListener listener = GSYRenderView.this.surfaceListener;
                    return listener == null || listener.onSurfaceDestroyed(surface);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                    if (GSYRenderView.this.surfaceListener != null) {
                        GSYRenderView.this.surfaceListener.onSurfaceUpdated(surface);
                    }
                }
            });
        }
        textureView.setRotation(rotate);
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(textureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
