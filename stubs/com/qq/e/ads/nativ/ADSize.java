// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.nativ;

/**
 * The size of a native ad in dp; AUTO_HEIGHT lets the ad take the height it needs.
 */
public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    final int mWidth;
    final int mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
