/*
 * Edits a member's profile within a group: name, description, birthday visibility, three toggles
 * and a profile image. bind() fills the views from a GroupModel and a GroupMemberModel, and it
 * must run before saving or change checks, which compare against member. The profile image view's
 * tags tag_edited_path and tag_original_path act as shared state marking a newly chosen image. On
 * save, confirmMode decides whether every permitted toggle is sent or only those that differ from
 * member, and the result goes to the listener as a GroupEditModel. Closing reports hasChanges()
 * through onEditingChanged.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupEditModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.ViewUtils;

public class GroupProfileLayout extends BaseLayout implements View.OnClickListener {

    private final GroupProfileListener listener;
    /**
     * Set by bind. A null value means the birthday option is allowed (see canShowBirthday).
     */
    private GroupModel groupModel;
    //----------------------------------------------------------
    // interfaces
    //----------------------------------------------------------
    public static interface GroupProfileListener {
        public void onEditingChanged(boolean needConfirm);
        public void onDiscard();
        public void onSave(GroupEditModel model);
    }
    /**
     * When true, the save button uses label_for_confirm, and saving sends every permitted toggle
     * value instead of only the changed ones.
     */
    private boolean confirmMode = false;
    /**
     * The member being edited, set by bind. While it is null, save sends nothing and hasChanges
     * reports true.
     */
    public GroupMemberModel member;
    public final View defaultProfileView;
    public final ImageView profileImage;
    private final Button saveButton;
    public final EditText nameEdit;
    /**
     * Read by DescriptionFocusListener, which is why this field is not private.
     */
    final EditText descriptionEdit;
    private final CheckBox birthdayCheck;
    private CheckBox kakaotalkChatCheck;
    private CheckBox storyCheck;
    private CheckBox directChatCheck;
    public final LinearLayout hiddenView;
    //----------------------------------------------------------
    // constructors
    //----------------------------------------------------------

    @SuppressLint("WrongViewCast")
    public GroupProfileLayout(Context context, final GroupProfileListener listener, boolean confirmMode) {
        super(context, R.layout.layout_edit_group_profile);
        this.listener = listener;
        this.confirmMode = confirmMode;

        defaultProfileView = findView(R.id.iv_default_profile);
        profileImage = (ImageView)findView(R.id.iv_profile);
        saveButton = (Button)findView(R.id.btn_save);
        nameEdit = (EditText)findView(R.id.et_name);
        descriptionEdit = (EditText)findView(R.id.et_description);
        birthdayCheck = (CheckBox)findView(R.id.cb_open_birthday);
        kakaotalkChatCheck = (CheckBox)findView(R.id.cb_enabled_kakaotalk_chat);
        storyCheck = (CheckBox)findView(R.id.cb_enabled_kakaostory);
        directChatCheck = (CheckBox)findView(R.id.cb_enabled_direct_chat);

        hiddenView = (LinearLayout)findView(R.id.ll_hidden_view);

        final ImageButton nameClearButton = (ImageButton)findView(R.id.ib_name_edit_clear);
        final ImageButton descriptionClearButton = (ImageButton)findView(R.id.ib_description_edit_clear);
        // The clear buttons cannot take focus, so tapping one leaves focus in its field and that
        // field's clear-button rule keeps applying.
        nameClearButton.setFocusable(false);
        descriptionClearButton.setFocusable(false);
        nameClearButton.setOnClickListener(this);
        descriptionClearButton.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        findView(R.id.iv_profile).setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);

        if (confirmMode) {
            saveButton.setText(R.string.label_for_confirm);
        }
        // Hidden until bind or the name watcher decides otherwise.
        defaultProfileView.setVisibility(View.INVISIBLE);

        // The focus and text listeners share one rule: the clear button shows only while the field
        // is focused and non-empty. For example, a focused "abc" shows it, while an empty or
        // unfocused field sets it GONE.
        descriptionEdit.setOnFocusChangeListener(DescriptionFocusListener.create(this,descriptionClearButton));
        descriptionEdit.addTextChangedListener(new ViewUtils.SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                descriptionClearButton.setVisibility(descriptionEdit.isFocused() && !TextUtils.isEmpty(chars) ? View.VISIBLE : View.GONE);
            }
        });
        nameEdit.setOnFocusChangeListener(NameFocusListener.create(this, nameClearButton));
        nameEdit.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                nameClearButton.setVisibility(nameEdit.isFocused() && !TextUtils.isEmpty(chars) ? View.VISIBLE : View.GONE);

                // The default-profile badge is managed here only for a member on a default profile
                // with no new image picked. It shows while the typed name equals member.getName(),
                // so editing one letter hides it and typing the letter back restores it.
                if (member != null && member.isDefaultProfile && profileImage.getTag(R.id.tag_edited_path) == null) {
                    if (chars != null && chars.toString().equals(member.getName())) {
                        defaultProfileView.setVisibility(View.VISIBLE);
                    } else {
                        defaultProfileView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }
    //----------------------------------------------------------
    // event handlers
    //----------------------------------------------------------


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_profile:
                listener.onDiscard();
                break;
            case R.id.iv_close: {
                // Reports hasChanges() as needConfirm, leaving it to the listener to decide what
                // closing does.
                listener.onEditingChanged(hasChanges());
                break;
            }
            case R.id.ib_name_edit_clear:
                nameEdit.setText("");
                break;
            case R.id.ib_description_edit_clear:
                descriptionEdit.setText("");
                break;

            case R.id.btn_save:
                // An empty name stops here with a toast. Otherwise, with a bound member, name and
                // description are filled in only when they differ from member and are left unset
                // when they don't.
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    DialogHelper.showToast(R.string.toast_for_name_is_required);
                } else if (member != null) {
                    GroupEditModel editModel = new GroupEditModel();
                    if ( !name.equals(member.getName())) {
                        editModel.name = name;
                    }
                    String description = descriptionEdit.getText().toString();
                    if ( !StringUtils.isSameText(description, member.description)) {
                        editModel.description = description;
                    }

                    // Confirm mode sends each toggle the member may set whether or not it changed.
                    // Birthday is sent only when canShowBirthday() allows it.
                    if (confirmMode) {
                        if (canShowBirthday()) {
                            editModel.openBirthday = birthdayCheck.isChecked() ;
                            /**
                             * 생일 공개에 대한 계정 설정이 닫혀있으면, 생일을 무조건 비공개 값으로 서버에 전송한다.
                             */
                            if ( !AccountManager.getInstance().isBirthdayAgreed()) {
                                editModel.openBirthday = false;
                            }
                        }

                        // 내 계정이 설정 가능한 권한이면 체크 값을 저장한다.
                        if (member.canSetStory())
                            editModel.enableStory = storyCheck.isChecked();

                        // 내 계정이 설정 가능한 권한이면 체크 값을 저장한다.
                        if (member.canSetDirectChat())
                            editModel.enableTalk = kakaotalkChatCheck.isChecked();

                        // Group direct chat has no permission check and is always sent in this
                        // mode.
                        editModel.enableDirectChat = directChatCheck.isChecked();

                    } else {

                        // Outside confirm mode, each toggle is sent only when it is permitted and
                        // differs from member. For example, with member.birthdayEnabled true and
                        // the box still checked, openBirthday stays unset.
                        if (canShowBirthday() && birthdayCheck.isChecked() != member.birthdayEnabled) {
                            editModel.openBirthday = birthdayCheck.isChecked();
                        }

                        // 내 계정이 설정 가능한 권한이고, 기존 값과 다르면 변경 사항으로 저장한다.
                        if (member.canSetStory() && member.isStoryEnabled() != storyCheck.isChecked()) {
                            editModel.enableStory = storyCheck.isChecked();
                        }

                        // 내 계정이 설정 가능한 권한이고, 기존 값과 다르면 변경 사항으로 저장한다.
                        if (member.canSetDirectChat() && member.isDirectChatEnabled() != kakaotalkChatCheck.isChecked()) {
                            editModel.enableTalk = kakaotalkChatCheck.isChecked();
                        }

						/*
						 * 다이렉트 챗 체크값이 다른 경우에 변경 값을 서버에 전송한다.
						 */
                        if (member.groupDirectChatEnabled != directChatCheck.isChecked()) {
                            editModel.enableDirectChat = directChatCheck.isChecked();
                        }
                    }

                    // if profile info is edited
                    editModel.editedImagePath = (String)profileImage.getTag(R.id.tag_edited_path);
                    editModel.originalImagePath = (String)profileImage.getTag(R.id.tag_original_path);

                    // A changed name or a new image takes the member off the default profile;
                    // otherwise the member's current flag is kept.
                    if (editModel.name != null || editModel.editedImagePath != null) {
                        editModel.isDefaultProfile = false;
                    } else {
                        editModel.isDefaultProfile = member.isDefaultProfile;
                    }
                    listener.onSave(editModel);
                }
                break;
        }
    }

    /**
     * Without a bound group the birthday option is allowed; with one, it follows
     * isCalendarBirthday().
     */
    private boolean canShowBirthday() {
        return groupModel == null || groupModel.isCalendarBirthday();
    }

    public final boolean hasChanges() {
        // Starts as "changed" and turns false only when member is bound, no new image is tagged,
        // and name and description match member.
        boolean changed = true;
        if (member != null && profileImage.getTag(R.id.tag_edited_path) == null
                && nameEdit.getText().toString().equals(member.getName())
                && StringUtils.isSameText(descriptionEdit.getText().toString(), member.description)) {
            boolean birthdayChecked = birthdayCheck.isChecked();
            // Every relevant toggle must also match. Birthday counts only when shown and the
            // account has agreed, story and kakaotalkChatCheck count only when member may set
            // them, and group direct chat always counts.
            if ((!canShowBirthday() || !AccountManager.getInstance().isBirthdayAgreed() || birthdayChecked == member.birthdayEnabled)
                    && (!member.canSetStory() || storyCheck.isChecked() == member.isStoryEnabled())
                    && (!member.canSetDirectChat() || kakaotalkChatCheck.isChecked() == member.isDirectChatEnabled())
                    && directChatCheck.isChecked() == member.groupDirectChatEnabled) {
                changed = false;
            }
        }
        return changed;
    }

    //----------------------------------------------------------
    // bind
    //----------------------------------------------------------
    public final void bind(GroupModel groupModel, GroupMemberModel memberModel,
            String temporaryImagePath, String temporaryImageOriginalPath) {
        // Replaces both models and resets every view, with the cursor placed at the end of each
        // text.
        this.groupModel = groupModel;
        member = memberModel;
        nameEdit.setText(memberModel.getName());
        nameEdit.setSelection(nameEdit.length());
        descriptionEdit.setText(memberModel.description);
        descriptionEdit.setSelection(descriptionEdit.length());

        // The box always gets the member's value, even when it ends up GONE.
        birthdayCheck.setChecked(memberModel.birthdayEnabled);
        if (canShowBirthday() && AccountManager.getInstance().isBirthdayAgreed()) {
            birthdayCheck.setVisibility(View.VISIBLE);
        } else {
            birthdayCheck.setVisibility(View.GONE);
        }

        final String path = memberModel.getProfileImageUrl();
        // A non-empty temporary path wins over the member's URL and hides the badge. Otherwise the
        // stored URL loads and the badge follows isDefaultProfile.
        if ( !TextUtils.isEmpty(temporaryImagePath)) {
            setEditedProfileImage(temporaryImagePath, temporaryImageOriginalPath);
        } else {
            loadProfileImage(path);
            defaultProfileView.setVisibility(memberModel.isDefaultProfile ? View.VISIBLE : View.INVISIBLE);
        }

        // kakaotalkChatCheck shows isDirectChatEnabled, while directChatCheck below shows
        // groupDirectChatEnabled; save and hasChanges compare them the same way.
        if (memberModel.canSetDirectChat()) {
            kakaotalkChatCheck.setVisibility(View.VISIBLE);
            kakaotalkChatCheck.setChecked(memberModel.isDirectChatEnabled());
        } else {
            // 내 계정이 설정 불가능한 경우에는 보이지 않도록 처리해준다.
            kakaotalkChatCheck.setVisibility(View.GONE);
        }
        if (memberModel.canSetStory()) {
            storyCheck.setVisibility(View.VISIBLE);
            storyCheck.setChecked(memberModel.isStoryEnabled());
        } else {
            // 내 계정이 설정 불가능한 경우에는 보이지 않도록 처리해준다.
            storyCheck.setVisibility(View.GONE);
        }

        if (memberModel.groupDirectChatEnabled) {
            directChatCheck.setChecked(true);
        } else {
            directChatCheck.setChecked(false);
        }

    }

    /**
     * An empty URL clears the image instead of loading one. Either way the edited-path tag is
     * cleared, so save and hasChanges treat the image as unchanged.
     */
    public final void loadProfileImage(final String profileUrl) {
        if ( !TextUtils.isEmpty(profileUrl)) {
            ImageLoader.loadImage(profileUrl, profileImage, R.drawable.profile_default_lrg);
        } else {
            profileImage.setImageDrawable(null);
        }
        profileImage.setTag(R.id.tag_edited_path, null);
    }

    public final void setEditedProfileImage(final String pathOrUri, String originalImagePath) {
        // An empty path is ignored. Otherwise both paths are tagged before loading so save picks
        // them up, and the default badge is hidden.
        if ( !TextUtils.isEmpty(pathOrUri)) {
            profileImage.setTag(R.id.tag_edited_path, pathOrUri);
            profileImage.setTag(R.id.tag_original_path, originalImagePath);
            ImageLoader.loadFileWithPlaceholder(pathOrUri, profileImage, R.drawable.profile_default_lrg);
            defaultProfileView.setVisibility(View.INVISIBLE);
        }
    }

}
