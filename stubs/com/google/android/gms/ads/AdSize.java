// Stand-in for Google Mobile Ads (not served here): a banner's height in dp, the full width.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * This is fixed at 50 dp; the real smart banner's height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeight() {
        return heightDp;
    }
}
