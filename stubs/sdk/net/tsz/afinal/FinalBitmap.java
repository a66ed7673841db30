// Stand-in for afinal's FinalBitmap: the app only creates one; its images go through BaseApplication's Universal-Image-Loader.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
