// Stand-in for the Aviary headless effect engine (no registry serves it): the effect call that
// AviaryFilter makes. There is no effect engine here, so no effect is rendered and the call
// reports failure; AviaryFilter then keeps the source bitmap.
package com.aviary.android.feather.headless;

import android.graphics.Bitmap;

public final class AviaryEffect {
    private AviaryEffect() {
    }

    /**
     * Renders the effect described by effectData from source into output. Returns whether it
     * was rendered.
     */
    public static boolean a(Bitmap source, Bitmap output, byte[] effectData) {
        return false;
    }
}
