package com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.interfaces.IVideoPLayListener;

/**
 * Stand-in for the media SDK's video view (compiled with the app: it implements the app's listener
 * types). Plays one video file once on a transparent texture, reporting prepared, progress (ms, every
 * 50 ms), completion and errors to the play listener.
 */
public class VideoPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    public boolean useHardwareDecoder;
    private IVideoPLayListener listener;
    private MediaPlayer player;
    private Surface surface;
    private String pendingPath;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition());
                }
                postDelayed(this, 50);
            }
        }
    };

    public VideoPlayView(Context context) {
        super(context);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setPlayListener(IVideoPLayListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        pendingPath = path;
        if (surface != null) {
            start();
        }
    }

    private void start() {
        release();
        String path = pendingPath;
        pendingPath = null;
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared();
                }
                mp.start();
                post(progressTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onError(what);
                }
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1);
            }
        }
    }

    private void release() {
        removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (pendingPath != null) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
