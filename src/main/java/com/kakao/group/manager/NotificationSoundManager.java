/*
 * Builds, once per process in a static initializer, a shared list of notification sounds: six
 * bundled raw-resource sounds first, followed by the device's notification ringtones read through
 * RingtoneManager. Callers read the list by position or by key. Lookups that miss fall back to the
 * entry whose URI matches the system's current default notification sound, or else to the first
 * bundled sound. Only the initializer fills the list, so positions always refer to this order.
 */
package com.kakao.group.manager;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class NotificationSoundManager {
    private static final Context context;
    private static final List<SoundItem> sounds;

    public static List<SoundItem> getSounds() {
        // Returns a shallow copy, so callers can change their list without touching the shared
        // one; the SoundItem objects themselves stay shared.
        return new ArrayList<SoundItem>(sounds);
    }

    private static SoundItem getDefaultSound() {
        final Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        for (final SoundItem item : sounds) {
            // A null default URI matches no item here, so that case falls through to the first
            // bundled sound.
            if (item.uri.equals(ringtoneUri)) return item;
        }
        return sounds.get(0);
    }

    public static SoundItem getSound(final int position) {
        SoundItem sound = sounds.get(position);
        if (sound == null) getDefaultSound();
        return sound;
    }

    public static SoundItem findSoundByKey(final String key) {
        for (SoundItem item : sounds) {
            // Keys are compared exactly; a null key or one not in the list returns the default
            // sound rather than null.
            if (item.key.equals(key)) return item;
        }
        return getDefaultSound();
    }

    static {
        context = GlobalApplication.getAppContext();
        sounds = new ArrayList<SoundItem>();

        String uriPrefix = "android.resource://" + GlobalApplication.getAppContext().getPackageName() + "/";

        sounds.add(new SoundItem(context.getString(R.string.notification_sound_00), "a1", Uri.parse(uriPrefix + R.raw.a1)));
        sounds.add(new SoundItem(context.getString(R.string.notification_sound_01), "a2", Uri.parse(uriPrefix + R.raw.a2)));
        sounds.add(new SoundItem(context.getString(R.string.notification_sound_02), "a3", Uri.parse(uriPrefix + R.raw.a3)));
        sounds.add(new SoundItem(context.getString(R.string.notification_sound_03), "a4", Uri.parse(uriPrefix + R.raw.a4)));
        sounds.add(new SoundItem(context.getString(R.string.notification_sound_04), "a5", Uri.parse(uriPrefix + R.raw.a5)));
        sounds.add(new SoundItem(context.getString(R.string.notification_sound_05), "a6", Uri.parse(uriPrefix + R.raw.a6)));

        // The bundled entries are already in place, so any failure while reading ringtones leaves
        // them available, plus whatever rows were appended before the failure.
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = ringtoneManager.getCursor();

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Columns 0, 1 and 2 of a RingtoneManager cursor hold the row id, the
                        // title and the base URI.
                        String currentRingtoneId = cursor.getString(0);
                        String currentRingtoneName = cursor.getString(1);
                        String currentUriPrefix = cursor.getString(2);

                        // The key lowercases the title, replaces spaces with underscores and
                        // appends the id, so the title "Soft Chime" with id 7 gives "soft_chime7".
                        String key = currentRingtoneName.replace(" ", "_").toLowerCase() + currentRingtoneId;
                        currentUriPrefix += "/" + currentRingtoneId;
                        sounds.add(new SoundItem(currentRingtoneName, key, Uri.parse(currentUriPrefix)));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            // system ringtones are optional; keep the bundled sounds only
        }
    }

    /**
     * Immutable entry that pairs a display title, a lookup key and the URI to play.
     */
    public static class SoundItem {
        public final String title;
        public final Uri uri;
        public final String key;

        public SoundItem(final String title, final String key, final Uri uri) {
            this.title = title;
            this.key = key;
            this.uri = uri;
        }
    }
}
