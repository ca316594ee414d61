/*
 * Wraps one ExoPlayer built on the application context and exposes a small set of controls. In the
 * usual sequence a caller sets a TextureView, prepares a URI, then starts with setPlayWhenReady or
 * play, and calls releasePlayer when done. A single listener added in the constructor forwards
 * playback state, errors, video size and first-frame events to the delegate. The delegate is read
 * at each event, so it can be set or replaced at any time, and events arriving while it is null
 * are dropped.
 */
package org.telegram.ui.Components;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import org.telegram.messenger.ApplicationLoader;

/** Plays a video (the splash or the login background) into a TextureView with ExoPlayer. */
public class VideoPlayer {

    /**
     * Callbacks for the owner of the player; the two texture callbacks have empty defaults, so
     * implementers may leave them out.
     */
    public interface VideoPlayerDelegate {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(VideoPlayer player, Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        default void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        default boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }
    }

    private final ExoPlayer player;
    private VideoPlayerDelegate delegate;

    public VideoPlayer() {
        player = new ExoPlayer.Builder(ApplicationLoader.applicationContext).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (delegate != null) {
                    // Reports the current play-when-ready flag together with the new state, so the
                    // delegate can tell a paused ready player from a playing one.
                    delegate.onStateChanged(player.getPlayWhenReady(), playbackState);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (delegate != null) {
                    delegate.onError(VideoPlayer.this, error);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (delegate != null) {
                    // Unpacks ExoPlayer's VideoSize into four plain values, so the delegate
                    // receives numbers rather than an ExoPlayer type.
                    delegate.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                if (delegate != null) {
                    delegate.onRenderedFirstFrame();
                }
            }
        });
    }

    public void setDelegate(VideoPlayerDelegate videoPlayerDelegate) {
        delegate = videoPlayerDelegate;
    }

    public void preparePlayer(Uri uri, String type) {
        // Replaces any item set before; prepare starts loading, but playback waits for
        // setPlayWhenReady(true) or play.
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void setTextureView(TextureView texture) {
        player.setVideoTextureView(texture);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void setLooping(boolean looping) {
        // REPEAT_MODE_ONE repeats the current media item endlessly; REPEAT_MODE_OFF plays it once.
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public void setMute(boolean value) {
        // Volume runs from 0 to 1, so unmuting restores full volume rather than any earlier level.
        player.setVolume(value ? 0 : 1);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void play() {
        player.play();
    }

    public void releasePlayer(boolean async) {
        player.release();
    }
}
