package com.kakao.group.ui.activity.image_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.model.ImageStickerInfo;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.StickerGridLayout;
import com.kakao.group.ui.layout.StickerLayout;
import com.kakao.group.ui.layout.image_editor.CropScaleTransform;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.view.image_editor.ImageSticker;
import com.kakao.group.ui.view.image_editor.ImageStickerEditView;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;

/**
 * Places stickers on one image. It returns the edited EditInfo and its index to the screen that
 * started it, like ImageCropActivity.
 */
public class StickerEditorActivity extends BaseActivity2 implements StickerLayout.StickerListener {

    private EditInfo editInfo;
    private ImageStickerEditView stickerView;

    public static Intent createIntent(Context context, EditInfo editInfo, int index) {
        return new Intent(context, StickerEditorActivity.class)
                .putExtra("edit_info", Parcels.wrap(editInfo))
                .putExtra("image_index", index);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editInfo = Parcels.unwrap(getIntent().getParcelableExtra("edit_info"));
        if (editInfo == null) {
            finish();
            return;
        }
        View rootView = getLayoutInflater().inflate(R.layout.sticker_editor_activity, null);
        setContentView(rootView);

        String path = TextUtils.isEmpty(editInfo.getFilteredImagePath()) ? editInfo.getOriginalImageFilePath() : editInfo.getFilteredImagePath();
        Glide.with(this).load(new File(path)).transform(new CropScaleTransform(this, editInfo)).into((ImageView) rootView.findViewById(R.id.iv_image));

        stickerView = (ImageStickerEditView) rootView.findViewById(R.id.sv_sticker_preview);
        stickerView.stickers = ImageSticker.createStickers(this, editInfo.getStickerInfos(), stickerView::invalidate);
        stickerView.setEditable(true);

        StickerLayout stickerLayout = new StickerLayout(this, rootView, new StickerGridLayout(rootView));
        stickerLayout.setListener(this);

        rootView.findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    @Override public void onStickerSelected(ItemResource item) {
        ImageSticker sticker = new ImageSticker(this, item.path);
        sticker.listener = stickerView::invalidate;
        sticker.loadBitmap(this);
        stickerView.stickers.add(sticker);
        stickerView.setCurrentSelectedSticker(sticker);
        stickerView.invalidate();
    }

    @Override public void onNoneSelected() {
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    final void onFinish() {
        ArrayList<ImageStickerInfo> infos = new ArrayList<>();
        for (ImageSticker sticker : stickerView.stickers) {
            infos.add(sticker.info);
        }
        editInfo.setStickerImageList(infos);
        editInfo.setStickerViewEditorSize(ImageStickerEditView.getEditorWidth(), ImageStickerEditView.getEditorHeight());

        Intent result = new Intent();
        result.putExtra("edit_info", Parcels.wrap(editInfo));
        result.putExtra("image_index", getIntent().getIntExtra("image_index", 0));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
