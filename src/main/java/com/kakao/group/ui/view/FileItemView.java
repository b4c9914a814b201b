/*
 * Inflates the file attachment row and exposes its action button, file name and description views
 * as public fields. It sets no content or listeners of its own, so the code that creates it fills
 * them in.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;

public class FileItemView extends FrameLayout {
    public ImageView actionButton;
    public TextView fileNameText;
    public TextView descriptionText;

    public FileItemView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_activity_detail_file_item, this);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        actionButton = (ImageView) findViewById(R.id.iv_action);
        fileNameText = (TextView) findViewById(R.id.tv_filename);
        descriptionText = (TextView) findViewById(R.id.tv_file_description);
    }
}
