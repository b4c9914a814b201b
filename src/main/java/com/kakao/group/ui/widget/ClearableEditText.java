/*
 * Wraps an EditText in a RelativeLayout together with a square clear button that is vertically
 * centered at the right edge. A TextWatcher on the inner field drives every state change: while
 * text is present it shows the button, widens the field's right padding so text stays clear of the
 * button, enables an optional submit button and, if boldOnEmpty is set, makes the text bold; an
 * empty field reverses each of these. A StateListDrawable background on the wrapper follows the
 * inner field's drawable state.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kakao.group.R;

public class ClearableEditText extends RelativeLayout {
    private EditText editText;
    private ImageButton clearButton;
    private Button submitButton;
    private OnClearListener clearListener;

    private int normalEndPadding; // normal padding
    private int clearEndPadding;  // padding to avoid text overlapping with clear button
    private boolean boldOnEmpty;

    public interface OnClearListener {}

    // background whose state follows the edit text's drawable state
    private StateListDrawable stateBackground = null;
    public ClearableEditText(Context context) {
        super(context);
        initialize(null, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        // Uses the clearableEditTextStyle theme attribute as the default style both for this
        // layout and for reading the clear-button attributes.
        super(context, attrs, R.attr.clearableEditTextStyle);
        initialize(attrs, R.attr.clearableEditTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    private void initialize(AttributeSet attrs, int defStyle) {
        // default attributes
        setGravity(Gravity.CENTER_VERTICAL);
        // The same attrs build both this wrapper and the inner EditText, so XML text, hint, input
        // and padding attributes reach the field; zeroing the wrapper's padding keeps that padding
        // from counting twice.
        setPadding(0, 0, 0, 0);

        Drawable clearDrawable;
        int clearWidth;
        int clearHeight;
        int clearMarginLeft;
        int clearMarginRight;

        TypedArray a;
        a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ClearableEditText, defStyle, 0);
        clearDrawable = a.getDrawable(R.styleable.ClearableEditText_clearDrawable);

        // Falls back to 32dp in pixels; this one value sets both the width and the height of the
        // square clear button.
        clearWidth = a.getDimensionPixelSize(R.styleable.ClearableEditText_clearWidth, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        clearMarginLeft = a.getDimensionPixelSize(R.styleable.ClearableEditText_clearMarginLeft, 0);
        clearMarginRight = a.getDimensionPixelSize(R.styleable.ClearableEditText_clearMarginRight, 0);
        boldOnEmpty = a.getBoolean(R.styleable.ClearableEditText_boldOnEmpty, false);
        a.recycle();

        // The stateBackground field initializer runs after the superclass constructor and discards
        // whatever setBackgroundDrawable stored during it, so the XML background is picked up
        // again here.
        if (getBackground() instanceof StateListDrawable) {
            stateBackground = (StateListDrawable) getBackground();
        }

        // add the actual text field to this layout
        editText = new EditText(getContext(), attrs);
        editText.setId(R.id.clearable_edittext_et);
        // Transparent so only the wrapper's background is drawn.
        editText.setBackgroundResource(android.R.color.transparent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        normalEndPadding = editText.getPaddingRight();
        // Right padding used while the button is shown: button width plus both margins, e.g. 32 +
        // 4 + 8 = 44 px.
        clearEndPadding = clearMarginLeft + clearMarginRight + clearWidth;
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), normalEndPadding, editText.getPaddingBottom()); // right padding
        addView(editText, lp);

        // move the cursor to the end of the text when focus is gained
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editText.length() > 0) { // don't attempt on empty editor
                    editText.setSelection(editText.length()); // set selection at end
                }
            }
        });

        // add the clear button
        clearButton = new ImageButton(getContext());
        clearButton.setBackgroundResource(android.R.color.transparent);
        clearButton.setImageDrawable(clearDrawable);
        clearButton.setVisibility(View.GONE); // initially not visible until text is entered
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        lp = new RelativeLayout.LayoutParams(clearWidth, clearWidth);
        lp.leftMargin = clearMarginLeft;
        lp.rightMargin = clearMarginRight;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // align to the right edge of this layout
        addView(clearButton, lp);
        clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher below, which hides this button and
                // disables the submit button.
                editText.setText(""); // empty text
                editText.requestFocus(); // focus
            }
        });

        // add the listener that will show or hide the X
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final boolean visible = s.length() > 0;
                if (submitButton != null) {
                    submitButton.setEnabled(visible);
                }
                clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                // Keeps keyboard focus from moving onto the button.
                clearButton.setFocusable(false);
                final int paddingRight = visible ? clearEndPadding : normalEndPadding;
                editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), paddingRight, editText.getPaddingBottom());

                if (boldOnEmpty) {
                    Typeface typeface = editText.getTypeface();
                    final int newBold = visible ? Typeface.BOLD : Typeface.NORMAL;
                    // With no typeface set, setTypeface(null, style) uses the default family in
                    // the wanted style; otherwise a new typeface is created only when the current
                    // style differs.
                    if (typeface == null) {
                        editText.setTypeface(null, newBold);
                    } else if (typeface.getStyle() != newBold) {
                        editText.setTypeface(Typeface.create(typeface, newBold));
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            public void afterTextChanged(Editable s) {
                // ignore
            }
        });
        // The wrapper takes no focus itself, leaving focus to the inner field.
        setFocusable(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Keeps stateBackground in step with each later background change; a background that is
        // not a StateListDrawable turns the state mirroring off.
        super.setBackgroundDrawable(d);
        if (d instanceof StateListDrawable) {
            stateBackground = (StateListDrawable) d;
        } else {
            stateBackground = null;
        }
    }

    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        if (child == editText) {
            if (stateBackground != null) {
                // Copies the field's focused, pressed and other states to the wrapper's background
                // so the whole widget reflects them.
                stateBackground.setState(child.getDrawableState());
            }
        }
    }

    public void setOnClearListener(final OnClearListener l) {
        this.clearListener = l;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(final String hint) {
		editText.setHint(hint);
	}

    public String getText() {
    	return editText.getText().toString();
    }

	public void setText(final String text) {
        editText.setText(text);
        // Must follow setText, since the selection index depends on the new length.
        editText.setSelection(editText.length()); // ensure cursor at end by default
    }

    public ImageView getImageView() {
        return clearButton;
    }

    public void setInputType(int inputType){
        editText.setInputType(inputType);
    }

    public void setSubmitButton(Button submitButton) {
        // Its enabled state is updated only on the next text change, not when it is set here.
        this.submitButton = submitButton;
    }

    public void setEditTextId(int editTextId) {
        editText.setId(editTextId);
    }
}
