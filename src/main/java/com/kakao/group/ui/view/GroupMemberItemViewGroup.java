/*
 * Lays out one member row by hand: a profile image with two badges pinned to its bottom-right
 * corner, a right-hand button group, and a name with an optional sub-info line between them, over
 * a bottom divider. Children are found by id after XML inflation, measured left to right in
 * onMeasure and placed from those sizes in onLayout. bind fills the row from a member, invitee or
 * applicant item and chooses which badges, texts, divider and background show.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.TextViewUtils;

public class GroupMemberItemViewGroup extends ViewGroup {
	private ImageView profileImage;
	private View hostIcon;
	private View subOperatorIcon;
	private TextView nameText;
	private View itemDivider;
	private TextView subInfoText;
	private ViewGroup buttonGroup;

	public GroupMemberItemViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupMemberItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupMemberItemViewGroup(Context context) {
		super(context);
	}

	/**
	 * MarginLayoutParams are required here because onMeasure uses measureChildWithMargins and
	 * onLayout casts each child's params to MarginLayoutParams.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * Every id must exist in the inflated layout, since onMeasure, onLayout and bind dereference
	 * these fields without null checks.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		profileImage = (ImageView) findViewById(R.id.iv_profile);
		hostIcon = findViewById(R.id.iv_host_icon);
		subOperatorIcon = findViewById(R.id.iv_suboperator_icon);
		nameText = (TextView) findViewById(R.id.tv_name);
		subInfoText = (TextView) findViewById(R.id.tv_sub_info);
		buttonGroup = (ViewGroup) findViewById(R.id.vg_button);
		itemDivider = findViewById(R.id.vg_item_divider);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call fixes the measured width from the spec; only the height is replaced
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int usedWidth = 0;
		int usedHeight = 0;
		// usedWidth grows left to right: the badges reuse the profile's used width because they
		// overlap it, and the two texts get only the width left after the profile and the button
		// group.
		measureChildWithMargins(profileImage, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
		usedWidth += DisplayUtils.getMeasuredWidthWithMargins(profileImage);
		measureChildWithMargins(hostIcon, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
		measureChildWithMargins(subOperatorIcon, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
		measureChildWithMargins(buttonGroup, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
		usedWidth += DisplayUtils.getMeasuredWidthWithMargins(buttonGroup);
		measureChildWithMargins(nameText, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
		measureChildWithMargins(subInfoText, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);

		measureChild(itemDivider, widthMeasureSpec, heightMeasureSpec);

		// Two stacked text lines plus vertical padding, raised to the minimum height; e.g. name 40
		// + sub info 30 + padding 10 + 10 gives 90.
		int measuredHeight = DisplayUtils.getMeasuredHeightWithMargins(nameText) + DisplayUtils.getMeasuredHeightWithMargins(subInfoText) 
				+ getPaddingBottom() + getPaddingTop();
		measuredHeight = Math.max(getSuggestedMinimumHeight(), measuredHeight);
		setMeasuredDimension(getMeasuredWidth(), measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int usableHeight = getMeasuredHeight();
		int usableWidth = getMeasuredWidth();

		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;

		height = profileImage.getMeasuredHeight();
		top = (usableHeight - height) / 2;
		left = getPaddingLeft() + ((MarginLayoutParams) profileImage.getLayoutParams()).leftMargin;
		width = profileImage.getMeasuredWidth();
		int profileR = left + width;
		int profileB = top + height;
		profileImage.layout(left, top, profileR, profileB);
		
		// Each badge aligns to the profile's bottom-right corner, inset by its own right and
		// bottom margins, so it overlaps the image.
		MarginLayoutParams lp = (MarginLayoutParams) hostIcon.getLayoutParams();
		int ri = profileR - lp.rightMargin;
		int bo = profileB - lp.bottomMargin;
		int le = ri - hostIcon.getMeasuredWidth();
		int to = bo - hostIcon.getMeasuredHeight();
		hostIcon.layout(le, to, ri, bo);

		lp = (MarginLayoutParams) subOperatorIcon.getLayoutParams();
		ri = profileR - lp.rightMargin;
		bo = profileB - lp.bottomMargin;
		le = ri - subOperatorIcon.getMeasuredWidth();
		to = bo - subOperatorIcon.getMeasuredHeight();
		subOperatorIcon.layout(le, to, ri, bo);

		int right = usableWidth - getPaddingRight() - ((MarginLayoutParams) buttonGroup.getLayoutParams()).rightMargin;
		left = right - buttonGroup.getMeasuredWidth();
		height = buttonGroup.getMeasuredHeight();
		top = (usableHeight - height) / 2;
		buttonGroup.layout(left, top, right, top + height);

		// The text column runs from the profile's right edge plus the name's left margin to the
		// button group's left edge minus its left margin.
		right = left - ((MarginLayoutParams) buttonGroup.getLayoutParams()).leftMargin;
		left = profileR + ((MarginLayoutParams) nameText.getLayoutParams()).leftMargin;
		// With sub info visible the two lines are centred as one block: a 90px row with name 40
		// and sub info 30 gives top (90-40-30)/2 = 10 and sub info at 50. Otherwise, INVISIBLE
		// included, the name alone is centred.
		if (subInfoText.getVisibility() == View.VISIBLE) {
			top = (usableHeight - DisplayUtils.getMeasuredHeightWithMargins(nameText) - DisplayUtils.getMeasuredHeightWithMargins(subInfoText)) / 2;
			int subInfoT = top + DisplayUtils.getMeasuredHeightWithMargins(nameText);
			nameText.layout(left, top, right, top + nameText.getMeasuredHeight());
			subInfoText.layout(left, subInfoT, right, subInfoT + subInfoText.getMeasuredHeight());
		} else {
			top = (usableHeight - DisplayUtils.getMeasuredHeightWithMargins(nameText)) / 2;
			nameText.layout(left, top, right, top + nameText.getMeasuredHeight());
		}

		// The divider sits on the bottom edge and starts at the text column's left, so it does not
		// run under the profile image.
		top = usableHeight - itemDivider.getMeasuredHeight();
		right = r + getPaddingRight();
		itemDivider.layout(left, top, right, usableHeight);
	}

	/**
	 * Casts item.model by the item's kind; empty thumbnail URLs become null before
	 * ImageLoader.loadProfile. Members and applicants are tagged under R.id.tag_model on the
	 * profile image, where a listener set through setProfileClickListner can read them; invitees
	 * get no tag.
	 */
	public final void bind(MemberListItem item, int mainOperatorId, boolean isMyAccount) {
		String name;
		String profileUrl;
		boolean isNameContainEmoji = false;

        // infoText 셋업
		if (item.isMember()) {
			GroupMemberModel member = (GroupMemberModel) item.model;
			name = member.getName();
			profileUrl = TextUtils.isEmpty(member.getAppropriateThumbnailUrl()) ? null : member.getAppropriateThumbnailUrl();
			isNameContainEmoji = member.isNameContainsEmoji();

			if (TextUtils.isEmpty(member.description)) {
				subInfoText.setVisibility(View.GONE);
			} else {
				subInfoText.setVisibility(View.VISIBLE);
				subInfoText.setText(member.description);
			}
			profileImage.setTag(R.id.tag_model, item);

        } else if (item.isInvitee()) {
			InviteeModel applicant = (InviteeModel) item.model;
			name = applicant.name;
			isNameContainEmoji = applicant.isNameContainsEmoji();
			profileUrl = TextUtils.isEmpty(applicant.profileImageUrl) ? null : applicant.profileImageUrl;

			// Invitees without an inviter set sub info INVISIBLE, while members without a
			// description and applicants set it GONE; onLayout centres the name alone in both
			// cases.
			if (applicant.groupInvitor != null) {
				subInfoText.setText(getResources().getString(R.string.format_group_member_invited_by, applicant.groupInvitor.getName()));
				subInfoText.setVisibility(View.VISIBLE);
			} else {
				subInfoText.setVisibility(View.INVISIBLE);
			}

        } else if (item.isApplicant()) {
			GroupApplicantModel applicant = (GroupApplicantModel) item.model;
			name = applicant.name;
			isNameContainEmoji = applicant.isNameContainsEmoji();
			profileUrl = TextUtils.isEmpty(applicant.profileImageUrl) ? null : applicant.profileImageUrl;

			subInfoText.setVisibility(View.GONE);
			profileImage.setTag(R.id.tag_model, item);
		} else {
			name = "";
			profileUrl = null;
		}


		TextViewUtils.setBold(nameText, isNameContainEmoji);
		ImageLoader.loadProfile(profileUrl, profileImage);
		nameText.setText(name);
		// The host badge shows only for a member whose id equals mainOperatorId, and the
		// sub-operator badge only for a member with subOps set; invitees and applicants never get
		// either.
		hostIcon.setVisibility((item.isMember() && ((GroupMemberModel) item.model).id == mainOperatorId) ? View.VISIBLE : View.GONE);
		subOperatorIcon.setVisibility((item.isMember() && ((GroupMemberModel) item.model).subOps) ? VISIBLE : GONE);
		itemDivider.setVisibility(isMyAccount ? View.GONE : View.VISIBLE);
		
		// 새회원으로 변경
		if(item.isNew)
			setBackgroundResource(R.drawable.new_member_list_selector);
		else
			setBackgroundResource(R.drawable.godiva_list_selector);
		}
	
	public void setProfileClickListner(OnClickListener onClickListner){
		profileImage.setOnClickListener(onClickListner);
	}
	public ImageView getProfileIv(){
		return profileImage;
	}
	
}
