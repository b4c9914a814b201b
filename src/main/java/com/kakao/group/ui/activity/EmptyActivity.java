/*
 * Blank, unanimated screen that shows a failed-posting dialog and, when the user confirms it,
 * resumes the upload. The intent holds a Parcels-wrapped KeepModel, which onCreate unwraps as an
 * ActivityPostingModel when the posting type is 1 and as an AlbumPostingModel otherwise. Whether
 * the model holds video decides the dialog message. Cancelling goes back to the group list, while
 * a FAILED_POSTING result restarts GroupPostingService in resumable mode and opens the group.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KeepModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;

import org.parceler.Parcels;

public class EmptyActivity extends BaseActivity2 {
    private ActivityPostingModel activityPosting;
    // 1: 게시물 작성, 그 외: 앨범 작성
    private int postingType;
    private AlbumPostingModel albumPosting;

    /**
     * Both posting types travel under the "activity_posting_model" key; onCreate unwraps it as the
     * type that postingType names, so the model passed here must match postingType.
     */
    public static Intent createIntent(Context context, int groupId, KeepModel keepModel, int postingType) {
        return new Intent(context, EmptyActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("posting_type", postingType)
                .putExtra("activity_posting_model", Parcels.wrap(keepModel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면 전환 애니메이션을 사용하지 않는다.
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.blank);

        // A missing extra counts as a post (type 1).
        postingType = getIntent().getIntExtra("posting_type", 1);
        boolean hasVideo = false;
        if (postingType == 1) {
            activityPosting = Parcels.unwrap(getIntent().getParcelableExtra("activity_posting_model"));
            hasVideo = activityPosting.hasVideo();
        } else {
            albumPosting = Parcels.unwrap(getIntent().getParcelableExtra("activity_posting_model"));
            // An album posting counts as video only when its mediaType is VIDEO.
            hasVideo = albumPosting.mediaType == MediaType.VIDEO;
        }

        // 동영상 포함 여부에 따라 실패 안내 다이얼로그를 띄운다.
        (hasVideo
                ? DialogHelper.showDialog(this, DialogHelper.DialogType.FAILED_POSTING,
                        R.string.label_for_failed_video_posting, null)
                : DialogHelper.showDialog(this, DialogHelper.DialogType.FAILED_POSTING,
                        R.string.label_for_failed_image_posting, null))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling leaves for the group list and closes this blank screen so it
                        // does not stay in the back stack.
                        startActivity(GroupListActivity.createInternalRedirectIntent());
                        finish();
                    }
                });
    }

    @Override
    public final void onDialogResult(DialogResult tag) {
        // Other dialog results are ignored and the screen stays open.
        if (tag.code == DialogHelper.DialogType.FAILED_POSTING) {
            int groupId = getIntent().getIntExtra("group_id", 0);
            GroupModel group = GroupCache.getInstance().getGroup(groupId);
            // Falls back to the app name when the group is not cached, for example when a missing
            // extra gives group id 0.
            String groupName = group != null ? group.name
                    : getResources().getString(R.string.app_name);

            Intent intent = null;

            if (postingType == 1) {
                intent = GroupPostingService.createActivityPostingIntent(this, activityPosting);
            } else {
                intent = GroupPostingService.createAlbumPostingIntent(this, albumPosting);
            }

            // The intent extra and the shared static progress flag are both set before the service
            // starts, so the upload resumes instead of starting over.
            intent.putExtra("media_upload_resumable", true);
            // 업로드를 이어서 다시 시작하도록 표시한다.
            GroupPostingService.progress.resumable = true;

            startService(intent);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    GroupUriHandler.buildUri(groupId, groupName)));

            finish();
        }
    }
}
