package com.kakao.group.util.compatibility;

import android.media.SoundPool;

/**
 * Told when a sound of a SoundPool has loaded.
 */
public interface SoundPoolOnLoadCompleteListener {
    void onLoadComplete(SoundPool soundPool, int sampleId, int status);
}
