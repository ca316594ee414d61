/*
 * Shows a full-screen launch splash, either a server-configured ad image or a local asset (an mp4
 * video or a png image), then moves on to the main screen. createView picks the ad when its switch
 * is on and a source exists; otherwise it uses the splash file from the asset folder. countdown
 * drives a one-second label: a skip tap is accepted only after a set number of ticks, and at the
 * end the fragment finishes if MainActivity is already in the stack or presents a new MainActivity
 * if not. Tapping the ad's link sets splashAdLinkOpen, and onResume reads that flag to leave the
 * splash on return. Back presses and swipe-back are blocked, and onFragmentDestroy restores the
 * status bar and stops the timer and player.
 */
package org.telegram.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.IOException;
import java.io.InputStream;

import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.browser.Browser;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.VideoPlayer;

public class LauncherAdActivity extends BaseFragment {

    private FrameLayout detailLayout, splashContainer;
    private TextView detailTextView, skipTextView;
    private BackupImageView background;
    /**
     * Prefix shown before the remaining seconds; countdown sets it to the localized "Skip " once
     * the skip stage is reached.
     */
    private String text = "";
    private long time;
    float aspectRatio;
    AspectRatioFrameLayout aspectRatioFrameLayout;
    /**
     * Click-through target; createView compares it with the server's jump url to decide whether
     * the ad can be tapped.
     */
    private String url="";
    private boolean showAd=false;
    private CountDownTimer countdowntimer;
    private VideoPlayer videoPlayer;
    private long videoDuration = 5L;
    /**
     * Length in seconds of the countdown for a local splash; skip becomes possible after 3 ticks.
     */
    private int countdownTime = 5;
    private TextureView textureView = null;

    @Override
    public View createView(Context context) {
        actionBar.setAddToContainer(false);
        time = getMessagesController().startPageTotalDisplayTime + 1 - getMessagesController().startPageAfterTimeShowSkip;
        LayoutInflater inflater = LayoutInflater.from(context);
        fragmentView = inflater.inflate(R.layout.activity_launcher_ad, null);

        detailLayout = fragmentView.findViewById(R.id.detailLayout);
        detailTextView = fragmentView.findViewById(R.id.detailTextView);
        skipTextView = fragmentView.findViewById(R.id.skipTextView);
        background = fragmentView.findViewById(R.id.ad_background);
        splashContainer = fragmentView.findViewById(R.id.splashContainer);
        detailTextView.setText(LocaleController.getString("SkipToAd", R.string.SkipToAd));
        // The ad is shown only when the start-page switch is on and the ad source is present.
        if (getMessagesController().startPageSwitch && getMessagesController().checkSplashAdSourceExist()) {
            showAd = true;
        } else {
            showAd = false;
        }
        if (!showAd) {
            checkDefaultCountTime();
            String filename = getMessagesController().splashFileName;
            if (filename.equals("splash.mp4")) {
                addVideoView(context, filename, splashContainer);
                splashContainer.setVisibility(View.VISIBLE);
                background.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            } else if (filename.equals("splash.png")) {
                AssetManager manager = getParentActivity().getAssets();
                Bitmap bitmap = null;
                // The stream is closed by try-with-resources; if the asset cannot be read, bitmap
                // stays null and the background keeps its layout image.
                try (InputStream is = manager.open(filename)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    background.setImageBitmap(bitmap);
                }
                detailLayout.setVisibility(View.GONE);
                // For an image splash, the countdown starts at once; for a video, it starts from
                // the player callbacks.
                countdown(countdownTime, 3);
            }
        } else {
            // The ad background is loaded from the file id, access hash and size stored in
            // MessagesController.
            ImageLocation imageLocation = ImageLocation.getForAdBg(getMessagesController().startPageFid, getMessagesController().startPageAccessHash, getMessagesController().startPageFileSize);
            background.setImage(imageLocation, "", null, null, null);
            // A jump url equal to the field's starting value leaves the ad without click-through
            // and makes the detail layout invisible.
            if (!url.equals(getMessagesController().startPageJumpUrl)) {
                url = getMessagesController().startPageJumpUrl;
                detailLayout.setOnClickListener(view -> {
                    getMessagesController().splashAdLinkOpen = true;
                    Browser.openUrl(context, url);
                });
                background.setOnClickListener(view -> {
                    getMessagesController().splashAdLinkOpen = true;
                    Browser.openUrl(context, url);
                });
            } else {
                detailLayout.setVisibility(View.INVISIBLE);
            }
            // The ad countdown uses the server values for total display time and for when skip
            // becomes possible.
            countdown(getMessagesController().startPageTotalDisplayTime, getMessagesController().startPageAfterTimeShowSkip);
            // The status bar is hidden only for the ad; onFragmentDestroy shows it again.
            BarUtils.setStatusBarVisibility(getParentActivity(), false);
        }
        return fragmentView;
    }

    public void countdown(int totalTime, int stage) {
        // A one-element array, so the anonymous timer can decrement the counter it captures.
        final int[] time = {totalTime};
        // Trace with totalTime 5 and stage 3: the ticks show 5, 4 and 3; after the third tick
        // time[0] is 2 and 5-2 reaches 3, so the label becomes "Skip 2" and taps are accepted from
        // then on.
        countdowntimer = new CountDownTimer(totalTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipTextView.setText(text + time[0] + "");
                time[0]--;
                if (totalTime - time[0] >= stage) {
                    text = LocaleController.getString("Skip", R.string.Skip) + " ";
                }
                // The listener is set again on each tick, and it checks the same stage condition,
                // so taps before the skip stage do nothing.
                skipTextView.setOnClickListener(view -> {
                    if (totalTime - time[0] >= stage) {
                        countdowntimer.cancel();
                        // If MainActivity is already under this fragment, finishing reveals it;
                        // otherwise a new MainActivity is presented in its place.
                        if (parentLayout.checkMainActivityInStack()) {
                            finishFragment();
                        } else {
                            Bundle args = new Bundle();
                            presentFragment(new MainActivity(args), true, true);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Same exit as a skip tap; here parentLayout is also checked for null before it is
                // used.
                if (parentLayout!=null&&parentLayout.checkMainActivityInStack()) {
                    countdowntimer.cancel();
                    finishFragment();
                } else {
                    Bundle args = new Bundle();
                    presentFragment(new MainActivity(args), true, true);
                }
            }
        }.start();
    }

    private void addVideoView(Context context, final String path, FrameLayout splashContainer) {
        videoPlayer = new VideoPlayer();
        videoPlayer.setDelegate(new VideoPlayer.VideoPlayerDelegate() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Once the player is ready, the video is muted and the 5-second countdown starts.
                if (playbackState == ExoPlayer.STATE_READY) {
                    videoPlayer.setMute(true);
                    videoDuration = videoPlayer.getDuration();
                    // Caps the stored duration at 5000 ms.
                    videoDuration = videoDuration > 5000 ? 5000 : videoDuration;
                    // The video countdown starts once the player is ready (or in onError).
                    countdown(countdownTime, 3);
                }
            }

            @Override
            public void onError(VideoPlayer player, Exception e) {
                // A video that can't play still counts down, unless the countdown already runs.
                if (countdowntimer == null) {
                    countdown(countdownTime, 3);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
            }

            @Override
            public boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // For a 90 or 270 degree rotation, width and height are swapped: a 1920x1080 frame
                // rotated 90 with pixel ratio 1 gives 1080/1920 = 0.5625.
                if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                // A zero height would divide by zero, so the ratio falls back to 1.
                aspectRatio = (height == 0 ? 1 : width * pixelWidthHeightRatio / height);
                if (aspectRatioFrameLayout != null) {
                    aspectRatioFrameLayout.setAspectRatio(aspectRatio);
                }
            }
        });
        aspectRatioFrameLayout = new AspectRatioFrameLayout(context);
        // RESIZE_MODE_FILL stretches the video over the whole container, whatever the aspect
        // ratio.
        aspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        textureView = new TextureView(context);
        aspectRatioFrameLayout.addView(textureView);
        // The splash file is read straight from the app's assets through the android_asset file
        // URI.
        Uri uri = Uri.parse("file:///android_asset/" + path);
        videoPlayer.preparePlayer(uri, "other");
        videoPlayer.setPlayWhenReady(true);
        splashContainer.addView(aspectRatioFrameLayout);
        videoPlayer.setTextureView(textureView);
        // The video loops, so it keeps playing until the countdown ends the splash.
        videoPlayer.setLooping(true);
        videoDuration = videoPlayer.getDuration();
        videoPlayer.play();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad click handlers set this flag before opening the browser, so coming back here
        // leaves the splash instead of restarting the countdown.
        if (getMessagesController().splashAdLinkOpen) {
            MessagesController.getInstance(currentAccount).splashAdLinkOpen = false;
            // Same exit rule as the countdown, but it finishes without animation.
            if (parentLayout.checkMainActivityInStack()) {
                finishFragment(false);
            } else {
                Bundle args = new Bundle();
                presentFragment(new MainActivity(args), true, true);
            }
        }
    }

    private void checkDefaultCountTime() {
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        BarUtils.setStatusBarVisibility(getParentActivity(),true);
        // The timer and the player exist only on the paths that created them, so each is checked
        // for null before it is stopped.
        if(countdowntimer!=null) {
            countdowntimer.cancel();
        }
        if(videoPlayer!=null) {
            videoPlayer.releasePlayer(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
