/*
 * Makes three checkable rows act as one radio choice of group type. The chosen GroupType constant
 * is kept in groupType, and only the matching row is checked. The private type is selected when
 * the layout is built.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CheckableLinearLayout;

/**
 * 그룹형태를 정하는 부분에 대한 뷰
 */
public class GroupTypeSelectLayout extends BaseLayout implements View.OnClickListener {
    private CheckableLinearLayout publicGroupView;
    private CheckableLinearLayout privateGroupView;
    private CheckableLinearLayout pungGroupView;
    public int groupType;

    public GroupTypeSelectLayout(Context context) {
        super(context, R.layout.layout_group_type_select);
        publicGroupView = (CheckableLinearLayout) findView(R.id.cb_public_group);
        publicGroupView.setOnClickListener(this);
        privateGroupView = (CheckableLinearLayout) findView(R.id.cb_private_group);
        privateGroupView.setOnClickListener(this);
        pungGroupView = (CheckableLinearLayout) findView(R.id.cb_pung_group);
        pungGroupView.setOnClickListener(this);

        // Without this call groupType would stay 0, which is none of the GroupType constants.
        selectPrivateGroup();
    }

    private void selectPrivateGroup() {
        groupType = GroupType.PRIVATE;
        publicGroupView.setChecked(false);
        privateGroupView.setChecked(true);
        pungGroupView.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        // Each case sets groupType and all three checked states together, so the field and the
        // rows never disagree. Clicks from other views match no case and are ignored.
        switch (view.getId()) {
            case R.id.cb_public_group: {
                groupType = GroupType.PUBLIC;
                publicGroupView.setChecked(true);
                privateGroupView.setChecked(false);
                pungGroupView.setChecked(false);

                break;
            }

            case R.id.cb_private_group: {
                selectPrivateGroup();

                break;
            }

            case R.id.cb_pung_group: {
                groupType = GroupType.PUNG;
                publicGroupView.setChecked(false);
                privateGroupView.setChecked(false);
                pungGroupView.setChecked(true);

                break;
            }
        }
    }

    /**
     * Plain int constants 1 to 3 are stored in groupType, and values lists them in that order.
     */
    public static final class GroupType {
        public static final int PUBLIC = 1;
        public static final int PRIVATE = 2;
        public static final int PUNG = 3;

        private static final int[] VALUES = {PUBLIC, PRIVATE, PUNG};

        public static int[] values() {
            // A copy is returned so a caller that changes the array cannot alter the shared VALUES
            // list.
            return VALUES.clone();
        }

        protected GroupType() {
        }
    }
}
