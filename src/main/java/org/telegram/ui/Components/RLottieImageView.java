package org.telegram.ui.Components;

import android.content.Context;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/** Shows a Lottie animation from a raw resource, scaled into the view. */
public class RLottieImageView extends ImageView {
    private final RLottieDrawable drawable = new RLottieDrawable();

    public RLottieImageView(Context context) {
        super(context);
    }

    public void setAutoRepeat(boolean repeat) {
        drawable.setRepeatCount(repeat ? LottieDrawable.INFINITE : 0);
    }

    /** Loads the animation; the view scales it to its own size, so w and h (in dp) only hint at it. */
    public void setAnimation(int resId, int w, int h) {
        LottieComposition composition = LottieCompositionFactory.fromRawResSync(getContext(), resId).getValue();
        if (composition != null) {
            drawable.setComposition(composition);
        }
        setImageDrawable(drawable);
    }

    /** Paints the layers that match the path (e.g. "icn-loader.**") in this colour. */
    public void setLayerColor(String layer, int color) {
        drawable.addValueCallback(new KeyPath(layer.split("\\.")), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(new SimpleColorFilter(color)));
    }

    public RLottieDrawable getAnimatedDrawable() {
        return drawable;
    }

    public void playAnimation() {
        drawable.playAnimation();
    }
}
