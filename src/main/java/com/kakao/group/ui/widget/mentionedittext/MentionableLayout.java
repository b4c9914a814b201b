package com.kakao.group.ui.widget.mentionedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.kakao.group.R;


/**
 * Popup을 위한 Layout.
 */
public class MentionableLayout extends FrameLayout {

    private MentionableEditText editText;
    private View popupView;
    private int editTextId;
    private int anchorId;

    private Rect popupBounds = new Rect();

    public MentionableLayout(Context context) {
        this(context, null);
    }

    public MentionableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MentionableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MentionableEditText, defStyle, 0);
        try {
            // mentionEditText and mentionAnchor name the EditText and the
            // anchor. Both must be set, because -1 finds no view and onFinishInflate then fails.
            editTextId = a.getResourceId(R.styleable.MentionableEditText_mentionEditText, -1);
            anchorId = a.getResourceId(R.styleable.MentionableEditText_mentionAnchor, -1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Setup component references.
        editText = (MentionableEditText) findViewById(editTextId);
        popupView = findViewById(anchorId);

        // The dropdown is shown under the anchor view, which onLayout moves over the cursor line.
        editText.setDropDownAnchor(anchorId);

        // When the EditText changes we request a new layout to update the position of the anchor view.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calculate the bounds of the line holding the cursor, relative to this layout.
                int cursorIndex = editText.getSelectionStart();
                // This is null before the first layout pass, and the anchor then stays where it
                // is.
                Layout editTextLayout = editText.getLayout();
                if (editTextLayout != null) {
                    int cursorLine = editTextLayout.getLineForOffset(cursorIndex);
                    Rect lineBounds = new Rect();
                    editText.getLineBounds(cursorLine, lineBounds);

                    int left = editText.getLeft();
                    int top = editText.getTop();

                    Rect rect = new Rect();
                    rect.left = left;
                    // Converts line bounds from EditText content coordinates to layout
                    // coordinates. Example: line top 40, EditText top 100 and scrollY 20 give 120.
                    rect.top = lineBounds.top + top - editText.getScrollY();
                    rect.right = left + editText.getWidth();
                    rect.bottom = lineBounds.bottom + top - editText.getScrollY();

                    // If position is unchanged, do not layout.
                    if (!rect.equals(popupBounds)) {
                        popupBounds = rect;
                        MentionableLayout.this.requestLayout();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Empty until the first text change; until then popupView keeps its FrameLayout position.
        if (!popupBounds.isEmpty()) {
            // Layout popupView over the cursor line.
            popupView.layout(popupBounds.left, popupBounds.top, popupBounds.right, popupBounds.bottom);
        }
    }
}
