/*
 * Describes a promoted group entry: the group it points to, a button label, description and link,
 * and whether the group was removed. Its main logic builds the notice for a removed group, a
 * styled text that starts with a trash icon followed by a localized sentence holding the group
 * name.
 */
package com.kakao.group.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.kakao.group.R;
import com.kakao.group.util.DisplayUtils;

import org.parceler.Parcel;

@Parcel
public class GroupPublicizingModel implements ModelMarker {

    public GroupModel group;

    public CharSequence getDeletedMessage(Context context) {
        // Falls back to an empty name when group or its name is null, so the formatted sentence
        // never receives the text null.
        return getDeletedMessage(context, group != null && group.name != null ? group.name : "");
    }

    public static CharSequence getDeletedMessage(GroupPublicizingModel self, Context context) {
        // Accepts a null model and then uses an empty group name.
        return self == null ? getDeletedMessage(context, "") : self.getDeletedMessage(context);
    }

    public static CharSequence getDeletedMessage(Context context, String deletedGroupName) {
        int left = DisplayUtils.dpToPx(2.0f);
        int right = DisplayUtils.dpToPx(5.0f);
        int bottom = DisplayUtils.dpToPx(3.25f);
        final Drawable iconTrash = new InsetDrawable(
                context.getResources().getDrawable(R.drawable.icon_trash), left, 0,
                right, bottom);
        // Bounds come from the dp insets plus the drawable's intrinsic size, and these bounds are
        // what the image span lays out.
        iconTrash.setBounds(0, 0, left + right + iconTrash.getIntrinsicWidth(),
                iconTrash.getIntrinsicHeight() + bottom);

        // The "<IMG>" placeholder text is replaced on screen by the trash icon
        ImageSpan imageSpan = new ImageSpan(iconTrash, DynamicDrawableSpan.ALIGN_BOTTOM);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int start = stringBuilder.length();
        stringBuilder.append("<IMG>");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span on the five placeholder characters only, so the
        // label appended next is not drawn as part of the image.
        stringBuilder.setSpan(imageSpan, start, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(context.getString(R.string.label_for_group_is_deleted, deletedGroupName));

        return stringBuilder;
    }

    public boolean removedGroup;
    public String buttonLabel;
    public String buttonDescription;
    public String buttonLink;
}
