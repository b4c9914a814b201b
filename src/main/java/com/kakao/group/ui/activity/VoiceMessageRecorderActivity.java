package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.model.AudioPostingModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.VoiceMessageRecorder;

import org.parceler.Parcels;

/**
 * Hosts the voice recorder; a submitted recording goes back as "AUDIO_posting_model".
 */
public class VoiceMessageRecorderActivity extends BaseActivity2 implements VoiceMessageRecorder.RecorderListener {
    private VoiceMessageRecorder recorder;

    public static Intent createIntent(final Context context) {
        return new Intent(context, VoiceMessageRecorderActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recorder = new VoiceMessageRecorder(this, this);
        setContentView(recorder.rootView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorder.reset();
    }

    @Override
    public void onSubmit() {
        AudioPostingModel audio = new AudioPostingModel(recorder.outputPath, recorder.duration);
        setResult(RESULT_OK, new Intent().putExtra("AUDIO_posting_model", Parcels.wrap(audio)));
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onError() {
        DialogHelper.showToast(R.string.toast_for_unknown_error);
        finish();
    }
}
