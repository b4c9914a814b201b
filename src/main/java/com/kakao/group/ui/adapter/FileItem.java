/*
 * Renders an activity's file attachments as a header row followed by one row per attachment. The
 * header shows a count title, a summary and a dimmed icon when every file has expired. Each row
 * shows the file name, its size and, for files not stored in Dropbox, the remaining time before
 * expiry. The button's look reflects whether the file is stored in Dropbox or has expired. A tap
 * posts the attachment index on the event bus.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.FileAttachModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.FileItemView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;

/**
 * 활동 상세 - 파일
 */
public class FileItem implements ActivityItem<FileItemView> {
    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return activity.attachments.size();
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.FILE;
    }

    @Override
    public final Class<FileItemView> getViewClass(int index) {
        return FileItemView.class;
    }

    @Override
    public final FileItemView createView(final Context context, int index, ViewGroup parent) {
        return new FileItemView(context);
    }

    @Override
    public final void bindView(int index, FileItemView view, ActivityModel activity, RecycledViewState state) {
        final Resources res = view.getResources();
        FileAttachModel file = activity.attachments.get(index);

        // Three states: Dropbox files always look active with the Dropbox icon; other files look
        // dimmed (alpha 204 of 255, about 80%) with the inactive text colour once the activity's
        // files have expired; otherwise they look active. Every branch sets both alpha and colour
        // because recycled views keep the last values.
        if (file.getFileRepo() == com.kakao.group.model.FileItem.FileRepo.DROPBOX) {
            view.actionButton.setImageResource(R.drawable.btn_file_dropbox);
            view.actionButton.setAlpha(255);
            view.fileNameText.setTextColor(res.getColor(R.color.text_contents));

        } else if (activity.isFileExpiredByActivityCreatedAt()) {
            view.actionButton.setImageResource(R.drawable.btn_file_download);
            view.actionButton.setAlpha(204);
            view.fileNameText.setTextColor(res.getColor(R.color.text_contents_inactive));

        } else {
            view.actionButton.setImageResource(R.drawable.btn_file_download);
            view.actionButton.setAlpha(255);
            view.fileNameText.setTextColor(res.getColor(R.color.text_contents));
        }

        view.fileNameText.setText(file.getName());

        String descriptionText;
        // Dropbox files show only their size. Other files show the size, a slash and the remaining
        // time from DateUtil.formatRemainingTime, based on the activity's expiry rather than a
        // per-file value.
        if (file.getFileRepo() == com.kakao.group.model.FileItem.FileRepo.DROPBOX) {
            descriptionText = file.getHumanReadableLangth();

        } else {
            final long remainedExpireTime = activity.getFileRemainedExpireTime();
            final String expireTime = DateUtil.formatRemainingTime(remainedExpireTime);
            descriptionText = file.getHumanReadableLangth() + " / " + expireTime;
        }
        view.descriptionText.setText(descriptionText);

        // Only the last attachment gets 14dp of bottom padding. Other rows are reset to zero so
        // that a recycled former last row loses it.
        if (activity.attachments.size() == index + 1) {
            view.setPadding(0, 0, 0, DisplayUtils.dpToPx(14.0f));
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        // The icon is dimmed only when every file has expired. The summary below uses the
        // activity-level expiry flag instead.
        if (activity.areAllFilesExpired()) {
            header.setTitleImageResourceDimmed(R.drawable.attach_thum_file);

        } else {
            header.setTitleImageResource(R.drawable.attach_thum_file);
        }

        final String summary = activity.attachments.getSummary(
                activity.isFileExpiredByActivityCreatedAt());
        header.setTitleWithSubtitle(header.getContext().getString(
                R.string.title_for_files_on_activity_detail, activity.attachments.size()), summary
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position arrives already rebased by the adapter, so it is the attachment index. For
        // example, with the header at row 5, a tap on row 7 sends 1.
        EventBus.getDefault().post(UIEvent.newEvent(
                UiEventType.ACTIVITY_DETAIL_FILE_SELECTED, position
        ));
    }
}
