/*
 * Reads the frame delays of a Glide GifDrawable and sums them into a total play length.
 * getGifDecoder reaches the decoder through the drawable's private state, frameLoader and
 * gifDecoder fields using reflection, and getDuration treats a missing decoder as a length of
 * zero.
 */
package tv.focal.base.thirdparty.glide;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.lang.reflect.Field;

public class GlideGifDrawableUtil {
    public static Long getDuration(GifDrawable gifDrawable){
        GifDecoder gifDecoder = getGifDecoder(gifDrawable);
        if (gifDecoder == null){
            return 0L;
        }
        long sumDuration = 0;
        // Delays are added in the decoder's own units, so three frames with delays of 100 each
        // give 300.
        for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
            sumDuration += gifDecoder.getDelay(i);
        }
        return sumDuration;
    }

    public static GifDecoder getGifDecoder(GifDrawable gifDrawable){
        GifDecoder gifDecoder = null;
        try {
            Field stateField = gifDrawable.getClass().getDeclaredField("state");
            stateField.setAccessible(true);
            Object state = stateField.get(gifDrawable);

            Field frameLoaderField = state.getClass().getDeclaredField("frameLoader");
            frameLoaderField.setAccessible(true);
            Object frameLoader = frameLoaderField.get(state);

            Field gifDecoderField = frameLoader.getClass().getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            gifDecoder = (GifDecoder) gifDecoderField.get(frameLoader);

        } catch (Exception e) {
        }
        // The result stays null when any step of the field chain throws, such as a missing field
        // or a null intermediate object, and getDuration turns that null into 0.
        return gifDecoder;

    }
}
