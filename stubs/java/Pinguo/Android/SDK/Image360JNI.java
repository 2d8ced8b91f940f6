// Stands in for the Camera360 (Pinguo) image SDK's native filter, Pinguo.Android.SDK.Image360JNI, which can't be had:
// it keeps the image it is given and computes each named effect from those pixels with a plain per-pixel change.
// Verify (the SDK's licence key check) always answers false.
package Pinguo.Android.SDK;

public class Image360JNI {
    private int[] pixels;
    private int width;
    private int height;

    public boolean Verify(String key) {
        return false;
    }

    public int test(int value) {
        return value;
    }

    public boolean SetImageFromRgbaIntArray(int[] data, int length, int width, int height) {
        if (data == null || length != width * height || data.length < length) return false;
        pixels = new int[length];
        System.arraycopy(data, 0, pixels, 0, length);
        this.width = width;
        this.height = height;
        return true;
    }

    public int GetImageWidth() {
        return width;
    }

    public int GetImageHeight() {
        return height;
    }

    /** The image with the named effect, or the image itself when justReturnImage; null for no image or an unknown name. */
    public int[] ProcessEffectImage(String effect, boolean justReturnImage) {
        if (pixels == null) return null;
        int[] out = pixels.clone();
        if (justReturnImage) return out;
        for (int i = 0; i < out.length; i++) {
            int p = out[i], a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int y = (r * 299 + g * 587 + b * 114) / 1000;
            switch (effect == null ? "" : effect) {
                case "gray": r = g = b = y; break;
                case "sepia": r = Math.min(255, y + 40); g = Math.min(255, y + 20); b = Math.max(0, y - 20); break;
                case "invert": r = 255 - r; g = 255 - g; b = 255 - b; break;
                case "bright": r = Math.min(255, r + 48); g = Math.min(255, g + 48); b = Math.min(255, b + 48); break;
                case "warm": r = Math.min(255, r + 30); b = Math.max(0, b - 30); break;
                case "cool": r = Math.max(0, r - 30); b = Math.min(255, b + 30); break;
                default: return null;
            }
            out[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return out;
    }
}
