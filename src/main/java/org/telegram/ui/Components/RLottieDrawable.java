package org.telegram.ui.Components;

import com.airbnb.lottie.LottieDrawable;

/** A Lottie animation as a drawable (played by the Lottie library). */
public class RLottieDrawable extends LottieDrawable {

    /** Playback stops (or loops back) at this frame instead of the animation's last one. */
    public void setCustomEndFrame(int frame) {
        setMaxFrame(frame);
    }
}
