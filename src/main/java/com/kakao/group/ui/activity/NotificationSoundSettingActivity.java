/*
 * Lets the user pick a notification sound from a radio list in a single group. onCreate reads the
 * title and the current sound key from the intent. It builds one SettingItem per sound, using its
 * index as the id, and checks the one whose key matches. A child click maps the id back to a
 * sound, returns its key as the result, moves the check mark and plays a preview on a MediaPlayer.
 * stopSound releases that player when playback completes, before each new preview, and in onPause.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.kakao.group.model.SettingItem;
import com.kakao.group.manager.NotificationSoundManager;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.SettingListAdapter;
import com.kakao.group.ui.layout.SettingListView;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationSoundSettingActivity extends BaseActivity2 {
    private String title;
    private String selectedSound;
    private SettingListView layout;
    private List<SettingItem> sounds;
    private MediaPlayer mediaPlayer;

    /**
     * selectedSound is a sound key, which onCreate resolves with findSoundByKey.
     */
    public static Intent newIntent(final Context context, final String title, final String selectedSound) {
        final Intent intent = new Intent(context, NotificationSoundSettingActivity.class);
        intent.putExtra("notification_sound_view_title", title);
        intent.putExtra("notification_sound", selectedSound);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the volume keys act on the notification stream, the same stream the preview plays
        // on.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        final Intent intent = getIntent();
        title = intent.getStringExtra("notification_sound_view_title");
        selectedSound = intent.getStringExtra("notification_sound");

        layout = new SettingListView(this);
        setContentView(layout.rootView);

        setTitle(title);

        List<String> titles = new ArrayList<String>();
        List<List<SettingItem>> soundItems = new ArrayList<List<SettingItem>>();
        sounds = new ArrayList<SettingItem>();

        int selectedIndex = 0;
        // The loop below reads this item's key, so the lookup must not return null for the passed
        // key.
        NotificationSoundManager.SoundItem selectedSoundItem = NotificationSoundManager.findSoundByKey(selectedSound);

        List<NotificationSoundManager.SoundItem> list = NotificationSoundManager.getSounds();
        for (NotificationSoundManager.SoundItem sound : list) {
            // The index in getSounds() becomes the item id, and the click handler passes it back
            // to getSound.
            int position = list.indexOf(sound);

            SettingItem item = new SettingItem();
            item.setId(position);
            item.setType(SettingListAdapter.SettingType.RADIO);
            item.setName(sound.title);
            // If no key matches, no item is checked and selectedIndex stays 0.
            if (sound.key.equals(selectedSoundItem.key)) {
                item.setChecked(true);
                selectedIndex = position;
            }
            sounds.add(item);
        }

        // One group, titled with the screen title, holds every sound.
        titles.add(title);
        soundItems.add(sounds);

        layout.setData(titles, soundItems);

        layout.selectPosition(selectedIndex);

        layout.setOnChildClickListener(childClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        stopSound();
    }

    /**
     * The player is stopped, released and cleared, so a second call finds null and does nothing.
     */
    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter stores a ChildHolder as the row view's tag.
            final SettingListAdapter.ChildHolder holder = (SettingListAdapter.ChildHolder) v.getTag();
            final SettingItem item = holder.getItem();
            if (item != null) {
                int soundId = (int) item.getId();
                selectedSound = NotificationSoundManager.getSound(soundId).key;
                Intent data = new Intent();
                data.putExtra("selected_notification_sound", selectedSound);
                // The result is replaced on each click, so the caller receives the last picked key
                // under "selected_notification_sound".
                setResult(RESULT_OK, data);

                // Unchecking every item before checking the clicked one keeps exactly one radio
                // selected; notifyDataSetChanged redraws the rows.
                for (SettingItem other : sounds) {
                    other.setChecked(false);
                }
                item.setChecked(true);
                layout.adapter.notifyDataSetChanged();

                try {
                    // The previous preview is released before a new player is created, so only one
                    // sound plays at a time.
                    stopSound();

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(activity, NotificationSoundManager.findSoundByKey(selectedSound).uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    // prepare() is synchronous. If it or setDataSource throws, the catch releases
                    // the half-built player and clears the field.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                            stopSound();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception e) {
                    Logger.error(e);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }
            // The click is reported as handled even when the row has no item.
            return true;
        }
    };
}
