package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.media.MediaPicker;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

/**
 * Profile form: picture, name and birthday. Edits are reported to the listener.
 */
public class ProfileLayout extends BaseLayout {
    private final ImageView profileImage;
    private final ClearableEditText nameInput;
    private final BirthdayInputView birthdayInput;
    private ProfileLayoutListener listener;
    private UserModel user;
    private String initialProfileImageUrl;
    private String updatedProfileImagePath;

    public ProfileLayout(Context context) {
        super(context, R.layout.layout_edit_user_profile);
        profileImage = findView(R.id.iv_profile);
        nameInput = findView(R.id.et_name);
        birthdayInput = new BirthdayInputView(rootView);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPictureSourceSelected(MediaPicker.ALBUM);
            }
        });
        nameInput.getEditText().addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyChanged();
            }
        });
        birthdayInput.changeListener = new BirthdayInputView.OnBirthChangedListener() {
            @Override
            public void onBirthChanged() {
                notifyChanged();
            }
        };
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onProfileChanged();
        }
    }

    public void setListener(ProfileLayoutListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return rootView;
    }

    public void setUser(UserModel user) {
        this.user = user;
        birthdayInput.setBirth(user.getBirthday());
        nameInput.setText(user.getName());
        setProfileImageUrl(user.getProfileImageUrl());
    }

    public void setBirthday(String birthday) {
        birthdayInput.setBirth(birthday);
    }

    public void setProfileImageUrl(String url) {
        initialProfileImageUrl = url;
        ImageLoader.loadProfileWithDefault(url, profileImage, R.drawable.profile_default_xl);
    }

    public void setProfileImagePath(String path) {
        updatedProfileImagePath = path;
        ImageLoader.loadProfileCircle(path, profileImage);
    }

    public String getNickname() {
        return nameInput.getText();
    }

    public String getBirthday() {
        return birthdayInput.birth;
    }

    public String getInitialProfileImageUrl() {
        return initialProfileImageUrl;
    }

    public String getUpdatedProfileImagePath() {
        return updatedProfileImagePath;
    }

    /**
     * True while the form still shows the user it was filled from.
     */
    public boolean isUnchanged() {
        return user != null && updatedProfileImagePath == null
                && TextUtils.equals(getNickname(), user.getName())
                && TextUtils.equals(getBirthday(), user.getBirthday());
    }

    public void pause() {
        nameInput.requestFocus();
    }

    public void destroy() {
        birthdayInput.clearFocusListener();
    }
}
