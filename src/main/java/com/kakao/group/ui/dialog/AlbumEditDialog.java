/*
 * Dialog for creating or editing an album's name and description. The constructor wires clear
 * buttons and focus and text listeners that show each clear icon only while its field has text and
 * focus, then setAlbum fills the fields. The create button writes trimmed inputs into the given
 * album or a new AlbumModel and passes it to Listener.onConfirm, while the cancel button and
 * dialog cancellation report Listener.onCancel.
 */
package com.kakao.group.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.ViewUtils;

public class AlbumEditDialog extends Dialog {
    private Button createButton;
    /**
     * The album being edited, or null when creating; set by setAlbum and read when the create
     * button is pressed.
     */
    private AlbumModel album = null;
    private EditText nameInput;
    private EditText descInput;

    public interface Listener {
        public void onConfirm(AlbumModel albumModel);

        public void onCancel();
    }

    private AlbumEditDialog(Context context, final AlbumModel albumModel, final Listener listener) {
        super(context, R.style.Theme_kakaoGroup_Dialog);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background and a visible-keyboard input mode are set before the
        // content view is inflated.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setContentView(R.layout.dialog_album_edit);
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        createButton = (Button) findViewById(R.id.bt_create);

        nameInput = (EditText) findViewById(R.id.et_name);
        descInput = (EditText) findViewById(R.id.et_desc);

        final View deleteNameButton = findViewById(R.id.iv_delete_name);
        // In edit mode an empty name disables the create button; in create mode it is left as is,
        // since an empty name is later replaced by a date. This checks the constructor argument,
        // not the album field, so a later setAlbum call does not change the rule.
        nameInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final boolean textIsEmpty = TextUtils.isEmpty(s);
                boolean showDeleteButton = !textIsEmpty && nameInput.hasFocus();
                if (albumModel != null) {
                    createButton.setEnabled(!textIsEmpty);
                }
                deleteNameButton.setVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                final boolean hasText = !TextUtils.isEmpty(nameInput.getText());
                boolean showDeleteButton = hasText && nameInput.hasFocus();
                deleteNameButton.setVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
            }
        });

        final View deleteDescButton = findViewById(R.id.iv_delete_desc);
        descInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final boolean hasText = !TextUtils.isEmpty(s);
                boolean showDeleteButton = hasText && descInput.hasFocus();
                deleteDescButton.setVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Pressing Done in the description field triggers the create button, but only when it is
        // enabled; returning true consumes the action either way.
        descInput.setOnEditorActionListener(new ViewUtils.OnDoneActionListener() {
            @Override
            public boolean onDoneAction() {
                if (createButton.isEnabled()) {
                    createButton.performClick();
                }
                return true;
            }
        });
        // Single-line input with two visible lines and no horizontal scrolling wraps long text
        // while Enter inserts no newline, so the keyboard shows a Done key.
        descInput.setSingleLine(true);
        descInput.setLines(2);
        descInput.setHorizontallyScrolling(false);
        descInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        descInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                final boolean hasText = !TextUtils.isEmpty(descInput.getText());
                boolean showDeleteButton = hasText && descInput.hasFocus();
                deleteDescButton.setVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
            }
        });

        deleteDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                descInput.setText("");
            }
        });

        deleteNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.setText("");
            }
        });

        // Cancelling the dialog, for example with Back, also reports onCancel to the listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
                cancel();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the existing album object is modified in place and handed back, not
                // copied.
                AlbumModel edited = album == null ? new AlbumModel() : album;

                edited.name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(edited.name)) {
                    // An empty or whitespace-only name falls back to the current time formatted by
                    // DateUtil.
                    edited.name = DateUtil.formatDate(System.currentTimeMillis());
                }
                // Newlines become spaces, so "a\nb" is stored as "a b".
                edited.description = descInput.getText().toString().trim().replace('\n', ' ');

                listener.onConfirm(edited);
                dismiss();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(albumModel == null
            ? R.string.label_for_album_popup_create
            : R.string.label_for_album_popup_edit);
        setAlbum(albumModel);
    }

    public static AlbumEditDialog create(Context context, AlbumModel album, Listener listener) {
        return new AlbumEditDialog(context, album, listener);
    }

    public static AlbumEditDialog create(Context context, Listener listener) {
        return new AlbumEditDialog(context, null, listener);
    }

    /**
     * Also usable after construction to switch album; in edit mode it forces the button on, while
     * in create mode its enabled state is left unchanged.
     */
    public void setAlbum(AlbumModel album) {
        this.album = album;

        if (album == null) {
            createButton.setText(R.string.label_for_create_btn);
            nameInput.setText("");
            descInput.setText("");
        } else {
            createButton.setText(R.string.label_for_confirm);
            createButton.setEnabled(true);
            // Clearing then appending puts the cursor at the end of the trimmed text, and the
            // append fires the text watchers that update the clear icons.
            nameInput.setText("");
            descInput.setText("");
            nameInput.append(album.name.trim());
            descInput.append(album.description.trim());
        }
    }
}
