/*
 * Text block of an activity detail, with a slot for a sticker image. A long press copies the shown
 * text to the clipboard and reports the result with a toast. onLongClick is reached either through
 * this view's own long-click listener or through PostBodyTouchListener's timer.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.compatibility.APICompatibility;

/**
 * 텍스트 내용을 보여주는 View. 길게 누르면 텍스트를 클립보드에 복사한다.
 */
public class TextContentView extends LinearLayout implements View.OnLongClickListener {

	public TextView textView;
	public ImageView stickerView;
	
    public TextContentView(Context context) {
        super(context);
      
        inflate(getContext(), R.layout.view_activity_detail_text_content, this);
        setOrientation(LinearLayout.VERTICAL);
        
        setBackgroundColor(getResources().getColor(R.color.bg_main));
        
        textView = (TextView)findViewById(R.id.tv_text);
       stickerView = (ImageView)findViewById(R.id.iv_sticon_content);
        
        // The view is its own long-click listener, so a long press anywhere on the block lands in
        // onLongClick.
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Empty text returns false, which leaves the long press unconsumed so other handlers may
        // act. A failure of any Throwable type while copying shows an error toast but still counts
        // as handled.
        boolean handled = true;
        if (TextUtils.isEmpty(textView.getText())) {
            handled = false;
        } else {
            try {
                APICompatibility.getInstance().setClipBoard(getContext(),
                        textView.getText());
                DialogHelper.showToast(R.string.toast_copy_to_clipboard);
            } catch (Throwable e) {
                DialogHelper.showToast(R.string.toast_for_unknown_error);
            }
        }
        return handled;
    }


}
