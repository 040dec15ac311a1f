// Stand-in for the Google Mobile Ads SDK's AdSize: called members only; sizes compare by width and height.
package com.google.android.gms.ads;

/**
 * Unlike Google's class, this stub has no getWidth or getHeight, so sizes can only be compared.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize size = (AdSize) other;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
