// Stand-in for the com.effect.blur blur library (not served by any registry): holds the input,
// the output and a filter whose apply() returns a box-blurred copy of a bitmap.
package com.effect.blur;

import android.graphics.Bitmap;

public class BlurProcessor {
    public Bitmap input;
    public Bitmap output;
    public final Filter filter = new Filter(8);

    public BlurProcessor(Bitmap input) {
        this.input = input;
    }

    public static class Filter {
        private final int radius;

        public Filter(int radius) {
            this.radius = radius;
        }

        public Bitmap apply(Bitmap src) {
            int w = src.getWidth();
            int h = src.getHeight();
            int[] in = new int[w * h];
            int[] out = new int[w * h];
            src.getPixels(in, 0, w, 0, 0, w, h);
            blur(in, out, w, h, radius);
            blur(transpose(out, w, h), in, h, w, radius);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(transpose(in, h, w), 0, w, 0, 0, w, h);
            return result;
        }

        private static int[] transpose(int[] px, int w, int h) {
            int[] t = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    t[x * h + y] = px[y * w + x];
                }
            }
            return t;
        }

        /** Horizontal box blur of each row. */
        private static void blur(int[] in, int[] out, int w, int h, int r) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                        int c = in[y * w + k];
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }
    }
}
