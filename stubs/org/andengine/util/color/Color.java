// Stand-in for the game engine (org.andengine, GLES2 branch): an opaque colour of red, green and
// blue shares (0 to 1), and its packed ints.
package org.andengine.util.color;

public class Color {
    public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;

    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public Color(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public int getARGBPackedInt() {
        return 0xFF000000 | (channel(mRed) << 16) | (channel(mGreen) << 8) | channel(mBlue);
    }

    public int getABGRPackedInt() {
        return 0xFF000000 | (channel(mBlue) << 16) | (channel(mGreen) << 8) | channel(mRed);
    }

    private static int channel(float pShare) {
        return Math.round(pShare * 255);
    }
}
