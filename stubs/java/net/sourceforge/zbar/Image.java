/*
 * Stand-in for ZBar's Java API (net.sourceforge.zbar): its native decoder is built for Android devices
 * only and cannot load here. Written from the app's calls only: a camera frame of a given size and
 * format (the app passes "Y800", one grey byte a pixel, which is also the front of an NV21 frame).
 */
package net.sourceforge.zbar;

public class Image {

    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private byte[] mData;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getFormat() {
        return mFormat;
    }
}
