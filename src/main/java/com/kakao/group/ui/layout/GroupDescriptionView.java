/*
 * Edit screen for a group description, showing an HTML help text, an edit field, a clear button
 * and an OK button; on OK it passes the new text to a DescriptionSubmitListener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;

public class GroupDescriptionView extends BaseLayout implements View.OnClickListener {
    /**
     * Must be assigned before OK is tapped, because the current description is read from it.
     */
    public GroupModel group;
    public EditText descriptionEdit;
    private DescriptionSubmitListener listener;

    public GroupDescriptionView(Context context, final DescriptionSubmitListener listener) {
        super(context, R.layout.layout_group_description_setting);
        TextView contentText = (TextView) findView(R.id.tv_description);
        contentText.setText(Html.fromHtml(rootView.getContext().getString(R.string.desc_for_group_description_setting)));
        descriptionEdit = (EditText) findView(R.id.et_description);
        findView(R.id.ib_clear).setOnClickListener(this);
        findView(R.id.bt_ok).setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                String newDescription = descriptionEdit.getText().toString();
                // Submits only text that is non-empty and differs from the current description, so
                // tapping OK with nothing changed or an empty field does nothing.
                if (!TextUtils.equals(newDescription, this.group.description) && !TextUtils.isEmpty(newDescription)) {
                    this.listener.onDescriptionSubmitted(newDescription);
                    break;
                } else {
                    break;
                }
            case R.id.ib_clear:
                // Clearing only empties the field; nothing is submitted until OK is tapped.
                descriptionEdit.setText("");
                break;
        }
    }

    public interface DescriptionSubmitListener {

        /**
         * @param desc new group description (not null)
         */
        void onDescriptionSubmitted(String desc);
    }

}
