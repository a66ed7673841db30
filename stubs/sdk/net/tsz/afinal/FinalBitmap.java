// Stand-in for afinal's FinalBitmap: create() readies the Universal-Image-Loader that displays the app's images.
package net.tsz.afinal;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return new FinalBitmap();
    }
}
