/*
 * Runs the article compose screen: a mention-aware text field, a preview block for each kind of
 * attachment (photos, video, poll, calendar, location, payment, voice audio, music, files, scrap,
 * sticon) and a bottom bar that drives a StickerKeyboardManager. Each attachment kind has a model
 * field and a holder whose bind() shows or hides its container and scrolls to it. The setters
 * replace the model, then rebind, then usually call updateAttachVisibility, which recomputes the
 * attached categories for the menu dialog and the input-bar divider. Typed or pasted text and the
 * Enter key run URL detection, which asks the listener to load a scrap; showScrapInput and
 * setScrap mark the start and end of that load through scrapInputActive. User intents go out
 * through WriteArticleListener, and buildPostingModel collects the state into an
 * ActivityPostingModel, with event posts keeping their original object types and blocking
 * removals.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.StickerKeyboardManager;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AudioPostingModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.FileItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.model.KakaoGroupLinkModel;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.ParcelableAttachedFileInfoImpl;
import com.kakao.group.model.PaymentPostingModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.ui.view.WriteScrapView;
import com.kakao.group.ui.widget.AttachFilesLayout;
import com.kakao.group.ui.widget.SpacingItemDecoration;
import com.kakao.group.ui.widget.mentionedittext.BgColorChipFactory;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MediaUriUtils;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for the bottom-bar buttons and as the scrap view's delete listener.
 * The hosting screen drives it through the public setters and fields, and gets user requests back
 * through listener.
 */
public class WriteArticleLayout extends BaseLayout implements View.OnClickListener, WriteScrapView.ScrapActionListener {
    /**
     * Each method reports a user request or a state change to the host; the layout only signals
     * and leaves picking, playing and URL loading to the implementer.
     */
    public interface WriteArticleListener {
        void onAttachRequested(AttachCategory category);

        void onVideoSelected(GalleryVideoItem videoItem);

        void onMusicSelected(MusicModel musicModel);

        /**
         * Receives the first URL found in the comment text, but only when no scrap, images, video
         * or poll is attached and no scrap load is pending.
         */
        void onContentSubmit(String url);

        void onAttachSizeChanged();

        void onInputFocused();

        void onNoticeToggled();

        /**
         * The list passed is this layout's own images field, so changes the host makes to it are
         * visible here.
         */
        void onImagesChanged(int firstItemPosition, List<GalleryImageItem> images);

        void onAddPhotoRequested();

        void onRemoveSticon(View view);
    }

    /**
     * Handed to StickerKeyboardManager as the container it works within.
     */
    private ViewGroup rootContainer;
    public List<GalleryImageItem> images;
    public GalleryVideoItem videoItem;
    /**
     * eventId together with a non-null activity marks an event post; then removal handlers refuse
     * and buildPostingModel reuses activity.objectType.
     */
    public String eventId;
    public ActivityModel activity;
    public PollModel poll;
    public CalendarEventModel calendarEvent;
    CalendarHolder calendarHolder;
    public LocationModel location;
    LocationHolder locationHolder;
    public VoiceHolder audioHolder;
    public AudioPostingModel audio;
    /**
     * Non-null while a sticon is chosen; buildPostingModel sends its path, and the sticon button's
     * selected state follows it.
     */
    public ItemResource sticon = null;
    PaymentHolder paymentHolder;
    public PaymentPostingModel payment;
    private WriteScrapView scrapView; // 스크랩 입력 및 첨부 레이아웃
    /**
     * Non-null means a scrap is attached, which suppresses further URL detection in tryToSubmitUrl
     * and keeps the divider visible.
     */
    private ScrapModel scrapModel; // 작성될 스크랩 정보
    private VideoHolder videoHolder;
    private PhotoHolder photoHolder;
    private PollHolder pollHolder;
    public MentionableEditText commentEdit; // 입력창
    private ScrollView scrollView = null;
    private View scrollFiller;
    /**
     * Looked up after the constructor's first setImages and setVideoItem calls, so
     * updateAttachVisibility checks it for null.
     */
    private View inputbarDivider; // 키보드와 입력창사이에 존재하는 divider

    /**
     * Several holder handlers call it without a null check, so it is expected to be set before the
     * user can touch those views.
     */
    public WriteArticleListener listener; // Activity에 전달될 Listener

    public ImageView noticeToggle;
    // input bar
    private ImageView mediaPlusButton;
    private ImageView stickonButton;
    public ImageView stickonPreview;

    /**
     * Selected while a positive lifetime is chosen.
     */
    ImageView pungpostButton;

    /**
     * Passed unchanged to MentionMemberAdapter and to every ActivityPostingModel built here.
     */
    private int postType;

    private ViewGroup extraContainer; // 추가 첨부 컨테이너
    public AttachFilesLayout attachLayout;
    /**
     * Created lazily by the first setMusic call, so hasMusic and updateAttachVisibility guard
     * against null.
     */
    private MusicHolder musicHolder;

    /**
     * Assigned near the end of the constructor; code that can run earlier, such as the binds from
     * setImages and setVideoItem, checks it for null.
     */
    public StickerKeyboardManager attachManager;

    /**
     * True between showScrapInput and setScrap; while set, the key and text listeners skip URL
     * detection.
     */
    private boolean scrapInputActive;
    public MentionMemberAdapter mentionAdapter;
    /**
     * Latch so listener.onNoticeToggled fires only on the first tap, while the toggle's selected
     * state flips on every tap.
     */
    boolean noticeRequested = false;
    /**
     * Lifetime picked through the keyboard manager, in minutes; zero means none, and
     * buildPostingModel converts it to seconds.
     */
    int lifetimeMinutes = 0;

    public WriteArticleLayout(Activity activity,
                              ArrayList<GalleryImageItem> galleryImageItems,
                              GalleryVideoItem videoItem,
                              boolean isHiddenNoticeToggleIfWriter,
                              CalendarEventModel calendarEvent,
                              boolean isNoticeChecked,
                              int postType,
                              boolean showNoticeContainer,
                              boolean isFullScreen) {
        // The order of the steps below matters: every holder is built before setImages,
        // setVideoItem and setCalendarEvent, because their bind calls use the holders.
        super(activity, R.layout.layout_write_article);

        this.postType = postType;
        this.rootContainer = (ViewGroup) findView(R.id.vg_write_whole);

        videoHolder = new VideoHolder(this);
        photoHolder = new PhotoHolder(this);
        pollHolder = new PollHolder(this);
        calendarHolder = new CalendarHolder(this);
        locationHolder = new LocationHolder(this);
        paymentHolder = new PaymentHolder(this);
        audioHolder = new VoiceHolder(this);

        scrollView = (ScrollView) findView(R.id.sv_scroll);
        commentEdit = (MentionableEditText) findView(R.id.et_comment);
        scrollFiller = findView(R.id.scroll_filler);
        extraContainer = (ViewGroup) findView(R.id.vg_extra_contents);
        scrapView = (WriteScrapView) findView(R.id.vw_scrap);
        // The scrap view reports its delete button back through onDeleteClick.
        scrapView.setListener(this);

        ((ViewStub) findView(R.id.vs_bottom_bar)).inflate();

        // The bottom-bar stub is inflated just above; a ViewStub can be inflated only once, so
        // that call must not be repeated.
        noticeToggle = (ImageView) findView(R.id.iv_notice_toggle);
        // When the flag is set the toggle gets no click handler and keeps its layout's default
        // selection, which buildPostingModel then reads as the notice flag.
        if (!isHiddenNoticeToggleIfWriter) {
            noticeToggle.setSelected(isNoticeChecked);
            noticeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_WRITE, ResourceKeys.ACTION_NOTICE_TOGGLE);
                    noticeToggle.setSelected(!noticeToggle.isSelected());
                    if (!noticeRequested) {
                        noticeRequested = true;
                        listener.onNoticeToggled();
                    }
                }
            });
            // The notice container is hidden only on this branch; with the flag set it keeps its
            // layout visibility.
            if (!showNoticeContainer) {
                findView(R.id.vg_notice_toggle).setVisibility(View.GONE);
            }
        }

        commentEdit.setMaxLength(getResources().getInteger(R.integer.max_activity_content_length));
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // attachManager is assigned later in this constructor, which works because a click
                // can only arrive after construction finishes.
                attachManager.resetState();
            }
        });
        // textWatcher and keyListener are field initializers, so they already exist when the
        // constructor body runs.
        commentEdit.addTextChangedListener(textWatcher);
        commentEdit.setOnKeyListener(keyListener);
        commentEdit.setChipPresenter(new BgColorChipFactory(getResources().getColor(R.color.bg_mention_chip)));
        mentionAdapter = new MentionMemberAdapter(rootView.getContext(), postType);
        commentEdit.setAdapter(mentionAdapter);

        // Waits for a global layout because the scroll view's hit rect is only meaningful once it
        // is laid out; touches that reach vg_contents_main inside that rect are then forwarded to
        // commentEdit.
        ViewUtils.runOnGlobalLayout(scrollView, new Runnable() {
            @Override
            public void run() {
                Rect previewHitRect = new Rect();
                scrollView.getHitRect(previewHitRect);
                findView(R.id.vg_contents_main).setTouchDelegate(new TouchDelegate(previewHitRect, commentEdit));
            }
        });

        // A null argument becomes an empty list so setImages still runs the photo bind, which
        // hides the empty container.
        if (galleryImageItems == null) {
            galleryImageItems = new ArrayList<GalleryImageItem>();
        }
        setImages(galleryImageItems);
        setVideoItem(videoItem);

        // The divider and bottom-bar buttons are found only now, after the first image and video
        // binds have already run.
        inputbarDivider = findView(R.id.v_inputbar_divider);
        mediaPlusButton = (ImageView) findView(R.id.iv_media_plus);
        mediaPlusButton.setOnClickListener(this);

        stickonButton = (ImageView) findView(R.id.iv_sticon);
        stickonButton.setOnClickListener(this);

        stickonPreview = (ImageView) findView(R.id.iv_sticon_preview);
        stickonPreview.setOnClickListener(this);

        pungpostButton = (ImageView) findView(R.id.iv_pungpost);
        pungpostButton.setOnClickListener(this);

        attachLayout = (AttachFilesLayout) findView(R.id.vg_attachfile_container);
        // The file container reports size changes to the host and layout changes back into
        // updateAttachVisibility, keeping the FILE category current.
        attachLayout.setLayoutListener(new AttachFilesLayout.LayoutListener() {
            @Override
            public final void onSizeChanged() {
                if (listener != null) {
                    listener.onAttachSizeChanged();
                }
            }

            @Override
            public final void onLayoutChanged() {
                updateAttachVisibility();
            }
        });

        // The calendar bind only toggles its container; the category refresh comes from the
        // delayed runnable below.
        setCalendarEvent(calendarEvent);
        attachManager = new StickerKeyboardManager((FragmentActivity) rootView.getContext(),
                rootContainer, commentEdit, isFullScreen, new StickerKeyboardManager.StickerListener() {
            @Override
            public final void onItemSelected(ItemResource resource) {
                // Choosing the sticon already shown removes it, and choosing any other one
                // replaces it.
                if (resource.equals(sticon)) {
                    hideSticon();
                } else {
                    setSticon(resource);
                }
            }

            @Override
            public final void onClosed() {
                if (listener != null) {
                    listener.onInputFocused();
                }
            }

            @Override
            public final void onModeChanged(int mode) {
                // Keyboard mode sets media plus drawable level 1 and any other mode level 0;
                // onClick reads this level to choose the analytics action.
                if (mode == StickerKeyboardManager.KeyboardMode.KEYBOARD) {
                    mediaPlusButton.setImageLevel(1);
                } else {
                    mediaPlusButton.setImageLevel(0);
                }
            }

            // The value is stored as the lifetime in minutes whatever the callback name says; for
            // example 30 selects the pungpost button and becomes a lifetime of 1800 in
            // buildPostingModel.
            @Override
            public final void onHeightChanged(int minutes) {
                lifetimeMinutes = minutes;
                pungpostButton.setSelected(lifetimeMinutes > 0);
            }
        });

        // After a 5 ms post the media menu is shown with the current lifetime, then the categories
        // are pushed to the manager's menu dialog if one exists by then.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachManager.showStickerMenu(StickerDialogFragment.MenuType.MEDIA, null, lifetimeMinutes);
                updateAttachVisibility();
            }
        }, 5);

    }

    // OGTag 모델 정보를 넣는다.
    public final void setLinkModel(KakaoGroupLinkModel linkModel) {
        // A null argument is ignored, so an earlier link model stays; a non-null one is applied by
        // the next setScrap, and the scrap's delete button is hidden.
        if (linkModel != null) {
            this.linkModel = linkModel;
            hideScrapDelete();
        }
    }

    // 스크랩 삭제 버튼을 숨긴다.
    public final void hideScrapDelete() {
        scrapView.setDeleteVisibility(View.GONE);
    }

    // 기존 OGTag 정보
    private KakaoGroupLinkModel linkModel;

    /**
     * Only replaces the model and toggles the container; attach categories are not refreshed here,
     * so callers that need the divider updated call updateAttachVisibility, as the delete handler
     * does.
     */
    public final void setCalendarEvent(CalendarEventModel eventModel) {
        calendarEvent = eventModel;
        calendarHolder.bind();
    }

    /**
     * Inflates its view from music_stub when constructed, so it can be built only once per layout;
     * setMusic creates it lazily and keeps it.
     */
    final static class MusicHolder {
        View deleteButton;
        ImageView albumImage;
        TextView titleText;
        TextView artistText;
        TextView albumText;
        View root;
        MusicModel music;

        public MusicHolder(View root) {
            ViewStub stub = (ViewStub) root.findViewById(R.id.music_stub);
            // The stub's layout resource is chosen at runtime, before inflating.
            stub.setLayoutResource(R.layout.view_attach_music);

            this.root = stub.inflate();

            albumImage = (ImageView) this.root.findViewById(R.id.iv_music_image);
            titleText = (TextView) this.root.findViewById(R.id.tv_music_title);
            artistText = (TextView) this.root.findViewById(R.id.tv_music_artist);
            albumText = (TextView) this.root.findViewById(R.id.tv_music_album_title);
            deleteButton = this.root.findViewById(R.id.btn_delete_music);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // Clearing music makes hasMusic false, so MUSIC drops out of later category
                    // updates and out of buildPostingModel.
                    music = null;
                    MusicHolder.this.root.setVisibility(View.GONE);
                }
            });
        }

        public final boolean hasMusic() {
            return music != null;
        }

        public interface MusicListener {
            void onMusicClick(MusicModel musicModel);

            void onMusicLayoutChanged(View itemView);
        }

        /**
         * Assigned by setMusic right after the holder is created.
         */
        MusicListener listener;
    }

    public final void setImages(List<GalleryImageItem> images) {
        // The same list object is reused and cleared instead of being replaced, so the photo
        // adapter, which reads this field, sees the new contents.
        if (this.images == null) {
            this.images = new ArrayList<GalleryImageItem>();
        }
        this.images.clear();

        // Copies the input under a GIF rule: a GIF is accepted only as the first and only image,
        // and copying stops at the first violation. For example [jpg, jpg, gif, jpg] keeps [jpg,
        // jpg] with the fail toast, [gif, gif] keeps [gif] with the no-more toast, and [gif, jpg]
        // keeps [gif] with the fail toast.
        if (images != null) {
            boolean alreadyHasGifImage = false;
            final int NORMAL = 0, MORE = 1, FAIL = 2;
            int errorCode = NORMAL;

            for (int i = 0; i < images.size(); i++) {
                final GalleryImageItem item = images.get(i);
                if (alreadyHasGifImage) {
                    if (item.isGifImage()) {
                        errorCode = MORE;
                    } else {
                        errorCode = FAIL;
                    }
                    break;
                } else {
                    if (item.isGifImage()) {
                        alreadyHasGifImage = true;

                        if (i == 0) {
                            this.images.add(item);
                        } else {
                            errorCode = FAIL;
                            break;
                        }
                    } else {
                        this.images.add(item);
                    }
                }
            }

            // A null argument skips the loop, so clearing the images never shows a toast.
            if (errorCode == MORE) {
                DialogHelper.showToast(R.string.toast_no_more_attach_as_gif_attached);
            } else if (errorCode == FAIL) {
                DialogHelper.showToast(R.string.msg_gif_attach_fail);
            }
        }

        // Rebinds with a full dataset notify, then after 10 ms smooth-scrolls the strip to its end
        // so the newest image or the add tile comes into view.
        photoHolder.bindPhotos(true);
        photoHolder.photoList.postDelayed(new PhotoListRefresher(photoHolder), 10);
    }

    public final int getImageCount() {
        // Returns 0 when the list has not been created yet; the photo adapter's item count is
        // built on this.
        return images == null ? 0 : images.size();
    }

    public final void setVideoItem(GalleryVideoItem videoItem) {
        this.videoItem = videoItem;

        // The bind refreshes categories and, for a non-null video, loads its thumbnail and shows
        // the container.
        videoHolder.bind();
    }

    public final void setSticon(final ItemResource sticon) {
        // Set before any animation runs, so hasSticon and buildPostingModel see the new sticon at
        // once.
        this.sticon = sticon;

        stickonPreview.setVisibility(View.VISIBLE);
        // If a previous image is still showing, the hide animation plays first and the new image
        // loads only when it ends; otherwise the image loads and animates in right away.
        if (stickonPreview.getDrawable() != null) {
            Animation preHideAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide);

            preHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ImageLoaderImpl.InstanceHolder.getInstance().load(stickonPreview,
                            sticon.imageUrl);

                    Animation showAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show);
                    stickonPreview.startAnimation(showAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            stickonPreview.startAnimation(preHideAnim);
        } else {
            ImageLoaderImpl.InstanceHolder.getInstance().load(stickonPreview, sticon.imageUrl);

            Animation showAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show);
            stickonPreview.startAnimation(showAnim);
        }

        updateStickonState();

        scrollToView(stickonPreview);
    }

    public final void hideSticon() {
        // The field clears at once, but the view is hidden and its drawable dropped only when the
        // hide animation ends; the dropped drawable makes the next setSticon take the path without
        // a hide animation.
        sticon = null;

        Animation hideAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickonPreview.setVisibility(View.GONE);
                stickonPreview.setImageDrawable(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stickonPreview.startAnimation(hideAnim);

        // Closes the sticker menu if it is open, so it does not keep showing the removed sticon.
        if (attachManager.menuDialog != null) {
            attachManager.menuDialog.dismiss();
        }

        updateStickonState();
    }

    public final void setPoll(PollModel pollModel) {
        this.poll = pollModel;

        // The poll bind refreshes categories and hides the container when the poll is null.
        pollHolder.bind();
    }

    public final void removeAudio() {
        this.audio = null;

        // The voice bind does not refresh categories, so this method calls updateAttachVisibility
        // itself.
        audioHolder.bind();

        updateAttachVisibility();
    }

    public final void setLocation(LocationModel locationModel) {
        this.location = locationModel;

        locationHolder.bind();
        updateAttachVisibility();
    }

    public final void setPayment(PaymentPostingModel paymentModel) {
        this.payment = paymentModel;

        paymentHolder.bind();
        updateAttachVisibility();
    }

    /**
     * These predicates are plain null and size checks on the same state that
     * updateAttachVisibility, hasContent and buildPostingModel read.
     */
    private boolean hasImages() {
        return images != null && images.size() != 0;
    }

    private boolean hasVideo() {
        return videoItem != null;
    }

    public final boolean hasAudio() {
        return audio != null;
    }

    private boolean hasPoll() {
        return poll != null;
    }

    private boolean hasCalendar() {
        return calendarEvent != null;
    }

    private boolean hasFiles() {
        // Also guards attachLayout itself, because this can run from the constructor's first binds
        // before attachLayout is assigned.
        return attachLayout != null && attachLayout.files != null && attachLayout.files.size() > 0;
    }

    private boolean hasScrap() {
        return scrapModel != null;
    }

    public final boolean hasSticon() {
        return sticon != null;
    }

    public interface PhotoClickListener {
        void onPhotoClick(int position);
    }

    public final ArrayList<ParcelableAttachedFileInfoImpl> getAttachedFiles() {
        // Returns null rather than an empty list when there are no files; otherwise it wraps each
        // FileItem in list order.
        if (attachLayout.files == null || attachLayout.files.size() == 0) return null;

        ArrayList<ParcelableAttachedFileInfoImpl> list = new ArrayList<ParcelableAttachedFileInfoImpl>();
        for (FileItem fileItem : attachLayout.files) {
            list.add(new ParcelableAttachedFileInfoImpl(fileItem));
        }
        return list;
    }

    private boolean isEventPost() {
        // Both are required: a non-empty eventId without an activity, or the reverse, is not an
        // event post.
        return !TextUtils.isEmpty(eventId) && activity != null;
    }

    /**
     * 이벤트 게시물은 수정 및 삭제 불가능함
     * 게시물 수정시 동작불가능
     *
     * @return 금지된 경우 true, 그렇지 않으면 false
     */
    public final boolean checkEventPostLocked() {
        // Shows the warning toast on each refused attempt; callers return early when this yields
        // true.
        boolean locked = isEventPost();
        if (locked) {
            DialogHelper.showToast(R.string.warning_event_post_not_edit);
        }
        return locked;
    }

    private boolean hasLocation() {
        return location != null;
    }

    private boolean hasMusic() {
        return musicHolder != null && musicHolder.hasMusic();
    }

    private boolean hasPayment() {
        return payment != null;
    }

    public final void updateAttachVisibility() {
        // Collects the attached categories: images, video, poll, files, music, map, payment and
        // audio. Calendar, scrap and sticon are not among them.
        AttachCategory.Builder categoryBuilder = new AttachCategory.Builder();
        if (images != null && images.size() > 0) {
            categoryBuilder.add(AttachCategory.IMAGE);
        }
        if (videoItem != null) {
            categoryBuilder.add(AttachCategory.VIEDO);
        }
        if (poll != null) {
            categoryBuilder.add(AttachCategory.POLL);
        }
        if (hasFiles()) {
            categoryBuilder.add(AttachCategory.FILE);
        }
        if (musicHolder != null && musicHolder.hasMusic()) {
            categoryBuilder.add(AttachCategory.MUSIC);
        }
        if (location != null) {
            categoryBuilder.add(AttachCategory.MAP);
        }
        if (hasPayment()) {
            categoryBuilder.add(AttachCategory.PAYMENT);
        }
        if (audio != null) {
            categoryBuilder.add(AttachCategory.AUDIO);
        }

        // May run before the keyboard manager exists or before it has a menu dialog; the update is
        // then skipped.
        if (attachManager != null && attachManager.menuDialog != null) {
            attachManager.menuDialog.updateCategories(categoryBuilder);
        }

        if (inputbarDivider != null) {
            // The divider shows when any category is set or when a scrap or calendar is attached;
            // for example a calendar alone leaves the code at NONE yet shows the divider, while a
            // sticon alone does not.
            boolean visible = categoryBuilder.code != AttachCategory.NONE.code || hasScrap() || hasCalendar();
            inputbarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 스티콘 상태를 갱신한다.
     */
    public final void updateStickonState() {
        // Keeps the sticon button's selected state in step with whether a sticon is chosen.
        stickonButton.setSelected(hasSticon());
    }

    /**
     * 글이나 첨부 항목이 하나라도 있으면 true를 반환한다.
     */
    public final boolean hasContent() {
        boolean hasContent = false;

        // The text is trimmed, so whitespace-only input counts as empty; the checks stop at the
        // first hit, and their order does not change the result.
        if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            hasContent = true;
        } else if (hasImages()) {
            hasContent = true;
        } else if (hasVideo()) {
            hasContent = true;
        } else if (hasSticon()) {
            hasContent = true;
        } else if (hasFiles()) {
            hasContent = true;
        } else if (hasPoll()) {
            hasContent = true;
        } else if (hasMusic()) {
            hasContent = true;
        } else if (calendarEvent != null) {
            hasContent = true;
        } else if (hasScrap()) {
            hasContent = true;
        } else if (hasLocation()) {
            hasContent = true;
        } else if (hasPayment()) {
            hasContent = true;
        } else if (hasAudio()) {
            hasContent = true;
        }
        return hasContent;
    }

    /**
     * 폼 데이터를 추출한다.
     */
    public final ActivityPostingModel buildPostingModel() {

        // The raw, untrimmed text is used here, unlike the trimmed check in hasContent.
        String message = commentEdit.getText().toString();
        List<GalleryImageItem> imageItems = images;
        GalleryVideoItem videoItem = this.videoItem;

        ActivityPostingModel p = new ActivityPostingModel(postType);
        p.setVerb(ActivityPostingModel.PostingVerb.POST);

        // 공지 작성하기 체크 여부를 추출한다.
        p.setNotice(noticeToggle.isSelected());

        // 이벤트 ID를 설정한다.
        p.setEventId(eventId);

        // Event posts copy the object types from the original activity and skip every attachment
        // and the lifetime; the message and sticon below are still applied.
        if (isEventPost()) {

            p.setObjectTypes(activity.objectType);

        } else {

            // Types are added in a fixed order: video, image, audio, music, poll, scrap, calendar,
            // file, location, payment.
            if (hasVideo()) {
                p.addObjectType(ContentType.VIDEO);
                p.addAttachedMedia(LocalAttachMediaModel.valueOf(videoItem));
            }

            if (hasImages()) {
                p.addObjectType(ContentType.IMAGE);
                // One attached media per image, in the same order as the photo strip.
                for (GalleryImageItem item : imageItems) {
                    p.addAttachedMedia(LocalAttachMediaModel.valueOf(item));
                }
            }

            if (hasAudio()) {
                p.addObjectType(ContentType.AUDIO);
                p.addAttachedMedia(LocalAttachMediaModel.valueOf(audio));
            }

            if (hasMusic()) {
                p.addObjectType(ContentType.KAKAO_MUSIC);
                p.setKakaoMusic(musicHolder.music);
            }

            if (hasPoll()) {
                p.addObjectType(ContentType.POLL);
                p.setPollContent(poll);
            }

            if (hasScrap()) {
                p.addObjectType(ContentType.SCRAP);
                p.setScrapModel(scrapModel);
            }

            if (hasCalendar()) {
                p.addObjectType(ContentType.CALENDAR);
                p.setCalendarContent(calendarEvent);
            }

            if (hasFiles()) {
                p.addObjectType(ContentType.FILE);
                // File attachments are converted to media models and added in one call.
                ArrayList<LocalAttachMediaModel> medias = new ArrayList<LocalAttachMediaModel>();
                for (FileItem fileItem : attachLayout.files) {
                    medias.add(LocalAttachMediaModel.valueOf(fileItem));
                }
                p.addAttachedMedias(medias);
            }

            if (hasLocation()) {
                p.addObjectType(ContentType.LOCATION);
                p.setLocationContent(location);
            }

            if (hasPayment()) {
                p.addObjectType(ContentType.PAYMENT);
                p.setPaymentModel(payment);
            }

            // Minutes become seconds, so 30 minutes is sent as 1800; zero leaves the lifetime
            // unset.
            if (lifetimeMinutes > 0) {
                p.setLifetime(lifetimeMinutes * 60);
            }
        }

        if (!TextUtils.isEmpty(message)) {
            // TEXT is added only when no other type is present; text with an image yields IMAGE
            // alone. The content is built from the editable, so mention chips are kept as
            // decorator models.
            if (p.getObjectType().types.size() == 0) {
                p.addObjectType(ContentType.TEXT);
            }
            p.setContent(MentionTextUtils.toDecoratorModels(commentEdit.getText()));
        }

        if (hasSticon()) {
            // The sticon path is set for event posts and normal posts alike.
            p.setSticon(sticon.path);
        }

        return p;
    }

    @Override
    public void onClick(View v) {
        // Every bottom-bar click is ignored until a listener has been set.
        if (listener == null) {
            return;
        }

        switch (v.getId()) {

        case R.id.iv_media_plus:
            // Level 1, set by onModeChanged in keyboard mode, selects the keyboard variant of the
            // analytics action.
            if (mediaPlusButton.getDrawable().getLevel() == 0) {
                AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_WRITE, ResourceKeys.ACTION_MEDIA_PLUS);
            } else {
                AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_WRITE, ResourceKeys.ACTION_MEDIA_PLUS_KEYBOARD);
            }
            attachManager.toggleStickerMenu(StickerDialogFragment.MenuType.MEDIA, null, lifetimeMinutes);
            // Refreshed after the toggle so a menu dialog opened by it shows the current
            // categories.
            updateAttachVisibility();
            break;
        case R.id.iv_sticon:
            // Passes the current sticon so the sticker menu gets the selection that is shown.
            attachManager.toggleStickerMenu(StickerDialogFragment.MenuType.STICKER, sticon, lifetimeMinutes);
            AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_WRITE, ResourceKeys.ACTION_STICON);
            break;
        case R.id.iv_sticon_preview:
            // The layout does not clear the sticon here; removal is left to the host, which gets
            // the preview view.
            listener.onRemoveSticon(v);
            attachManager.resetState();
            break;
        case R.id.iv_pungpost:
            AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_WRITE, ResourceKeys.ACTION_PUNGPOST);
            attachManager.toggleStickerMenu(StickerDialogFragment.MenuType.PUNGPOST, null, lifetimeMinutes);
            break;
        default:
            break;
        }
    }

    /**
     * Reports a tap as the holder's adapter position; its delete button is wired separately on
     * each bind.
     */
    final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        View gifIcon;
        View deleteButton;
        PhotoClickListener listener;

        PhotoViewHolder(View itemView, PhotoClickListener listener) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            gifIcon = itemView.findViewById(R.id.iv_gif_icon);
            deleteButton = itemView.findViewById(R.id.iv_photo_delete);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View w) {
            if (listener != null) {
                listener.onPhotoClick(this.getAdapterPosition());
            }
        }
    }

    final class VideoHolder {
        ViewGroup container;
        View deleteButton;
        ImageView thumbnail;
        ImageView playIcon;

        public VideoHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_video_container);

            deleteButton = container.findViewById(R.id.btn_delete_movie);
            thumbnail = (ImageView) container.findViewById(R.id.iv);
            playIcon = (ImageView) container.findViewById(R.id.icon_play);
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports whichever video is current when the play icon is tapped.
                    listener.onVideoSelected(videoItem);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // setVideoItem(null) only refreshes categories, so the container is hidden
                    // here explicitly.
                    setVideoItem(null);
                    container.setVisibility(View.GONE);
                }
            });
        }

        public final void bind() {
            // Categories are refreshed first; a null video leaves the container's visibility
            // unchanged.
            updateAttachVisibility();

            if (videoItem != null) {
                // thumbnail
                if (videoItem.getContentId() > 0) {
                    ImageLoader.loadUriWithPlaceholder(MediaUriUtils.getVideoUri(videoItem.getContentId()), thumbnail);
                } else if (videoItem.isRemoteUrl()) {
                    ImageLoader.loadImage(videoItem.getRemoteUrl().mediumUrl, thumbnail, R.drawable.rect_blank_image);
                } else {
                    ImageLoader.loadFileWithPlaceholder(videoItem.getThumbnailImagePath(), thumbnail, R.drawable.rect_blank_image);
                }

                container.setVisibility(View.VISIBLE);
                scrollToView(container);
            }
        }
    }

    class PhotoHolder {
        ViewGroup container;
        View deleteButton;
        TextView titleText;
        RecyclerView photoList;
        LayoutInflater inflater;
        PhotoAdapter photoAdapter;
        /**
         * When true the adapter shows one extra trailing add tile after the images.
         */
        boolean showAddButton = false;

        public PhotoHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_photo_container);

            deleteButton = container.findViewById(R.id.btn_delete_photo);
            titleText = (TextView) container.findViewById(R.id.tv_attach_photo_title);
            photoList = (RecyclerView) container.findViewById(R.id.rv_photo_list);

            inflater = LayoutInflater.from(rootView.getContext());

            // Horizontal strip with 8 spacing between thumbnails and default change animations.
            photoList.addItemDecoration(new SpacingItemDecoration(8));
            photoList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            photoList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // Deleting the whole set is refused for event posts; setImages(null) clears
                    // the list and rebinds.
                    if (checkEventPostLocked()) return;
                    setImages(null);
                }
            });
        }

        public final void bindPhotos(boolean notifyDataSetChanged) {
            updateAttachVisibility();

            // The adapter is created on the first bind, which happens in the constructor through
            // setImages.
            if (photoAdapter == null) {
                PhotoClickListener clickListener = new PhotoClickListener() {
                    @Override
                    public final void onPhotoClick(int pos) {
                        // With the add tile shown, the last position is that tile: for 3 images
                        // the count is 4, tapping position 3 requests more photos (refused for
                        // event posts) and positions 0 to 2 open the images.
                        if (showAddButton && pos == photoAdapter.getItemCount() - 1) {
                            if (checkEventPostLocked()) return;
                            listener.onAddPhotoRequested();
                        } else {
                            listener.onImagesChanged(pos, images);
                        }
                    }
                };
                photoAdapter = new PhotoAdapter(clickListener);
                photoList.setAdapter(photoAdapter);
            }

            if (images != null && images.size() != 0) {
                container.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(
                        R.string.attach_photo_count, images.size()));
                scrollToView(container);

                // PhotoDeleteListener passes false because it has already sent an item-removed
                // notification.
                if (notifyDataSetChanged) {
                    photoAdapter.notifyDataSetChanged();
                }

                // The add tile is offered only below 30 images and when the first image is not a
                // GIF; for example 29 JPEGs show it, while 30 images or a single GIF do not.
                showAddButton = images.size() < 30
                        && !images.get(0).isGifImage();
            } else {
                showAddButton = false;
                // The empty branch always notifies, so removed thumbnails leave the strip before
                // it is hidden.
                photoAdapter.notifyDataSetChanged();

                container.setVisibility(View.GONE);
            }
        }

        class PhotoAdapter extends RecyclerView.Adapter {
            private PhotoClickListener listener;

            public PhotoAdapter(PhotoClickListener listener) {
                this.listener = listener;
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_write_activity_image_thumbnail, parent, false);
                return new PhotoViewHolder(view, this.listener);
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder pfViewHolder, int position) {
                PhotoViewHolder holder = (PhotoViewHolder) pfViewHolder;

                GalleryImageItem item = null;
                // A position past the last image binds the add tile.
                if (images != null && images.size() > position) {
                    item = images.get(position);
                }

                // The tag is the item, or null for the add tile, so PhotoDeleteListener's
                // instanceof check ignores taps on the add tile; a new delete listener is attached
                // on every bind.
                holder.deleteButton.setTag(item);
                holder.deleteButton.setOnClickListener(new PhotoDeleteListener(this, holder));

                if (item != null) {
                    // A preprocessed thumbnail is preferred, with the content path as the
                    // fallback.
                    String imagePath = item.getEditInfo().getPreprocessedThumbnailImageUrl();
                    if (imagePath == null) {
                        imagePath = item.getContentPath();
                    }
                    holder.gifIcon.setVisibility(item.isGifImage() ? View.VISIBLE
                            : View.GONE);
                    // INVISIBLE keeps the button's space so event thumbnails stay the same size as
                    // the others.
                    if (item.isEventImage()) {
                        // 이벤트 이미지는 삭제 버튼을 숨긴다.
                        holder.deleteButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    }

                    if (item.isRemoteUrl()) {
                        String mediumUrl = item.getRemoteUrl().mediumUrl;
                        // Remote images load the medium URL, or the original URL when the medium
                        // one is empty.
                        ImageLoader.loadImage(TextUtils.isEmpty(mediumUrl) ? item.getRemoteUrl().originalUrl : mediumUrl, holder.thumbnail, R.drawable.rect_blank_image);
                    } else {
                        ImageLoader.loadFileWithPlaceholder(imagePath, holder.thumbnail, R.drawable.rect_blank_image);
                    }

                } else {
                    holder.thumbnail.setImageResource(R.drawable.selector_attach_photo_add);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.gifIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public final int getItemCount() {
                // Number of images plus one when the add tile is shown.
                return getImageCount() + (showAddButton ? 1 : 0);
            }
        }
    }

    class PollHolder {
        ViewGroup container;
        View deleteButton;
        TextView subjectText;

        public PollHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_poll_container);

            deleteButton = container.findViewById(R.id.btn_delete_poll);
            subjectText = (TextView) container.findViewById(R.id.tv_poll_subject);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // Removing the poll is refused for event posts; setPoll(null) clears the model
                    // and refreshes categories.
                    if (checkEventPostLocked()) return;
                    setPoll((PollModel) null);
                    container.setVisibility(View.GONE);
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the poll block asks the host to open the poll attachment again.
                    if (listener != null) {
                        listener.onAttachRequested(AttachCategory.POLL);
                    }
                }
            });
        }

        public final void bind() {
            updateAttachVisibility();

            if (poll != null) {
                container.setVisibility(View.VISIBLE);
                subjectText.setText(poll.subject);
                scrollToView(container);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public class VoiceHolder {
        ViewGroup container;
        View deleteButton;
        TextView durationText;

        public VoiceHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_voice_message_container);

            deleteButton = container.findViewById(R.id.btn_delete_audio);
            durationText = (TextView) container.findViewById(R.id.tv_audio_duration);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAttachRequested(AttachCategory.AUDIO);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // removeAudio clears the model, hides the block and refreshes categories.
                    removeAudio();
                }
            });

        }

        public final void bind() {
            if (audio != null) {
                container.setVisibility(View.VISIBLE);

                StringBuilder duration = new StringBuilder();
                // The duration is divided as milliseconds: 125000 gives 2 minutes and 5 seconds,
                // 60000 gives only the minute part with a trailing space, and under 1000 leaves
                // the text empty.
                long minutes = audio.getDuration() / 1000 / 60;
                long seconds = audio.getDuration() / 1000 % 60;
                if (minutes > 0) {
                    duration.append(String.format(getResources().getString(R.string.label_for_time_minute), minutes));
                    duration.append(" ");
                }
                if (seconds > 0) {
                    duration.append(String.format(getResources().getString(R.string.label_for_time_second), seconds));
                }
                durationText.setText(duration.toString());

                scrollToView(container);
            } else {
                container.setVisibility(View.GONE);
            }

        }
    }

    class LocationHolder {
        ViewGroup container;
        View deleteButton;
        TextView nameText;
        TextView addressText;

        public LocationHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_location_container);
            deleteButton = container.findViewById(R.id.btn_delete_location);
            nameText = (TextView) container.findViewById(R.id.tv_location_name);
            addressText = (TextView) container.findViewById(R.id.tv_location_address);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    setLocation(null);
                }
            });
        }

        public final void bind() {
            if (location != null) {
                container.setVisibility(View.VISIBLE);

                // With a place name, it shows the name and the address; otherwise it shows the
                // model's title alone and hides the address line.
                if (!TextUtils.isEmpty(location.name)) {
                    nameText.setText(location.name);
                    addressText.setText(location.address);
                    addressText.setVisibility(View.VISIBLE);
                } else {
                    String title = location.getTitle();
                    nameText.setText(title);
                    addressText.setVisibility(View.GONE);
                }

                scrollToView(container);
            } else {
                container.setVisibility(View.GONE);
            }

        }
    }

    class PaymentHolder {

        ViewGroup container;
        View deleteButton;
        TextView subjectText;
        TextView descriptionText;

        public PaymentHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_payment_container);
            deleteButton = container.findViewById(R.id.btn_delete_payment);
            subjectText = (TextView) container.findViewById(R.id.tv_payment_subject);
            descriptionText = (TextView) container.findViewById(R.id.tv_payment_description);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAttachRequested(AttachCategory.PAYMENT);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // setPayment(null) hides the block and refreshes categories.
                    setPayment(null);
                }
            });
        }

        public final void bind() {
            if (payment != null) {
                container.setVisibility(View.VISIBLE);

                // The subject is written only when it is non-empty, so an empty subject leaves the
                // earlier text in place.
                if (!TextUtils.isEmpty(payment.subject)) {
                    subjectText.setText(payment.subject);
                }

                // Summary built from the formatted total amount and the number of users in the
                // payment.
                descriptionText.setText(getResources().getString(R.string.description_payment_summary, StringUtils.formatCount(payment.totalAmount), payment.users.size()));

                scrollToView(container);
            } else {
                container.setVisibility(View.GONE);
            }

        }
    }

    class CalendarHolder {
        ViewGroup container;
        View deleteButton;
        TextView titleText;
        TextView datetimeText;

        public CalendarHolder(BaseLayout layout) {
            container = (ViewGroup) layout.findView(R.id.vg_calendar_container);

            deleteButton = container.findViewById(R.id.btn_delete_calendar);
            titleText = (TextView) container.findViewById(R.id.tv_calendar_title);
            datetimeText = (TextView) container.findViewById(R.id.tv_calendar_datetime);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    // setCalendarEvent does not refresh categories, so the delete handler does it
                    // afterwards for the divider.
                    setCalendarEvent(null);
                    updateAttachVisibility();
                }
            });
        }

        public final void bind() {
            if (calendarEvent != null) {
                container.setVisibility(View.VISIBLE);
                titleText.setText(calendarEvent.name);
                // The period text is formatted from the display start, the display end and the
                // all-day flag.
                datetimeText.setText(DateUtil.formatPeriod(calendarEvent.displayStartAt, calendarEvent.displayEndAt, calendarEvent.allDay));
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public final void scrollToView(final View view) {
        // Runs 300 ms later on the scroll view's queue, so the position is read after the bind's
        // visibility changes have been laid out.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int[] xyLocation = new int[2];
                view.getLocationOnScreen(xyLocation);

                final Context context = rootView.getContext();
                // The status bar height is subtracted only when the context is a
                // ContextThemeWrapper; otherwise it counts as 0.
                final int statusBarHeight = context instanceof ContextThemeWrapper ? ViewUtils.getStatusBarHeight((ContextThemeWrapper) context) : 0;
                final int topMargin = context.getResources().getDimensionPixelSize(R.dimen.write_article_autoscroll_top_margin);
                // Scrolls by the view's screen offset less the status bar and a fixed margin; a
                // view at y 900 with a status bar of 60 and a margin of 100 scrolls the content by
                // 740.
                scrollView.scrollBy(0, xyLocation[1] - statusBarHeight - topMargin);

            }
        }, 300);
    }

    public final void setMusic(MusicModel music) {
        // The holder and its listener are made on the first call and reused after that.
        if (musicHolder == null) {
            musicHolder = new MusicHolder(rootView);
            musicHolder.listener = new MusicHolder.MusicListener() {
                @Override
                public final void onMusicClick(MusicModel musicModel) {
                    listener.onMusicSelected(musicModel);
                }

                @Override
                public final void onMusicLayoutChanged(View view) {
                    scrollToView(view);
                }
            };
        }

        if (music == null) {
            // A null argument does not remove the current music; it only matches the block's
            // visibility to whether music is set.
            musicHolder.root.setVisibility(musicHolder.hasMusic() ? View.VISIBLE : View.GONE);
        } else {
            musicHolder.music = music;
            ImageLoader.loadImage(music.albumThumbnailImage, musicHolder.albumImage, R.drawable.rect_blank_image);
            // A new click listener binds this exact music model to the album image each time.
            musicHolder.albumImage.setOnClickListener(new MusicClickListener(musicHolder, music));
            musicHolder.titleText.setText(music.title);
            musicHolder.artistText.setText(music.artist);
            musicHolder.albumText.setText(music.albumTitle);
            musicHolder.root.setVisibility(View.VISIBLE);
            if (musicHolder.listener != null) {
                // Scrolls the newly shown music block into view through the holder's listener.
                musicHolder.listener.onMusicLayoutChanged(musicHolder.root);
            }
        }
        updateAttachVisibility();
    }

    /**
     * Holds the holder and model at creation, so a tap reports the music that was set when the
     * listener was attached.
     */
    private final class MusicClickListener implements View.OnClickListener {
        private final MusicHolder musicHolder;
        private final MusicModel music;

        MusicClickListener(MusicHolder musicHolder, MusicModel music) {
            this.musicHolder = musicHolder;
            this.music = music;
        }

        @Override
        public void onClick(View v) {
            if (musicHolder.listener != null) {
                musicHolder.listener.onMusicClick(music);
            }
        }
    }

    private final class PhotoListRefresher implements Runnable {
        final PhotoHolder holder;

        PhotoListRefresher(PhotoHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Targets the item count, which is one past the last index, so the strip scrolls to
            // its end.
            holder.photoList.smoothScrollToPosition(holder.photoList.getAdapter().getItemCount());
        }
    }

    private final class PhotoDeleteListener implements View.OnClickListener {
        final PhotoHolder.PhotoAdapter adapter;
        final PhotoViewHolder vh;

        PhotoDeleteListener(PhotoHolder.PhotoAdapter adapter, PhotoViewHolder vh) {
            this.adapter = adapter;
            this.vh = vh;
        }

        @Override
        public void onClick(final View v) {
            // Refused for event posts; taps on the add tile carry no image tag and are ignored.
            if (checkEventPostLocked()) return;
            if (!(v.getTag() instanceof GalleryImageItem)) {
                return;
            }
            // The holder's current adapter position is used rather than a stored one, since
            // earlier removals shift the indexes; a negative position is skipped.
            final int pos = vh.getAdapterPosition();
            if (pos >= 0 && images.size() > pos) {
                // Removes the image with an item-level notify, then rebinds without a full
                // refresh. With 30 images there is no add tile; deleting one leaves 29 and turns
                // the tile on, so an insert at position 29 is sent for it.
                final boolean hadAddButton = photoHolder.showAddButton;
                images.remove(pos);
                adapter.notifyItemRemoved(pos);
                photoHolder.bindPhotos(false);
                if (!hadAddButton && photoHolder.showAddButton) {
                    adapter.notifyItemInserted(images.size());
                }
            }
        }
    }

    /**
     * Returns false in every case so the edit text still handles the key, including the Enter that
     * starts URL detection.
     */
    final private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (scrapInputActive) {
                return false;
            }

            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                tryToSubmitUrl();
                break;
            default:
                break;
            }
            return false;
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The line count before the edit is kept so afterTextChanged can tell whether the text
            // grew by a line.
            lineCountBefore = commentEdit.getLineCount();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (scrapInputActive) {
                return;
            }

            if (count > 0) {
                // The end of the inserted range is clamped to the text length before slicing it.
                int writtenStart = Math.min(s.length(), start + count);
                if (writtenStart > start) {
                    String text = s.subSequence(start, writtenStart).toString();
                    // Detection runs for a single typed space or an insertion longer than 10
                    // characters: typing a letter does nothing, while pasting 11 characters or
                    // adding a space after a URL tries to submit it.
                    if (text.equals(" ") || text.length() > 10) {
                        tryToSubmitUrl();
                    }
                }
            }
        }

        private int lineCountBefore;

        @Override
        public void afterTextChanged(Editable s) {
            // A new line can change the content height, so the scroll view is asked to lay out
            // again.
            if (commentEdit.getLineCount() > lineCountBefore) {
                scrollView.requestLayout();
            }
        }
    };

    private void tryToSubmitUrl() {
        if (listener != null) {
            String ogLinkUrl = findOgLinkUrlFromContents();
            // Submits only when a URL is found, no scrap load is pending and no scrap, images,
            // video or poll is already attached.
            if (!TextUtils.isEmpty(ogLinkUrl) && !scrapInputActive && !hasScrap() && !hasImages() && !hasVideo() && !hasPoll()) {
                listener.onContentSubmit(ogLinkUrl);
            }
        }
    }

    /**
     * Edit Text안에서 OgLink String을 추출한다.
     */
    private String findOgLinkUrlFromContents() {

        int[] start = new int[2];
        // Searches the plain text of the whole comment, so the first URL anywhere in it is the one
        // submitted.
        String url = StringUtils.findUrl(commentEdit.getText().toString(), start);

        return url;

    }

    @Override
    public void onDeleteClick() {
        // Refused for event posts; otherwise the scrap model and its view are cleared and
        // categories refreshed.
        if (!checkEventPostLocked()) {
            scrapModel = null;
            scrapView.bindScrap(null);
            scrapView.setVisibility(View.GONE);
            updateAttachVisibility();
        }
    }

    public void showScrapInput() {
        // Shows the scrap block in a loading state with the content hidden and emptied;
        // scrapInputActive pauses URL detection until setScrap.
        scrapView.setVisibility(View.VISIBLE);
        WriteScrapView view = scrapView;
        view.loadingIndicator.setVisibility(View.VISIBLE);
        view.innerContainer.setVisibility(View.INVISIBLE);
        view.titleText.setText("");
        view.bodyText.setText("");
        scrapInputActive = true;
    }

    public void setScrap(ScrapModel scrapModel) {
        scrapInputActive = false;

        // A null result only hides the block; the loading flag was already cleared above.
        if (scrapModel == null) {
            scrapView.setVisibility(View.GONE);
        } else {
            scrapView.setVisibility(View.VISIBLE);

            // A link model from setLinkModel overrides the title, description, images and type of
            // the incoming scrap.
            if (linkModel != null && linkModel.urlinfo != null) {
                KakaoGroupLinkModel.UrlinfoModel og = linkModel.urlinfo;

                scrapModel.title = og.title;
                scrapModel.description = og.desc;
                scrapModel.image.clear();
                scrapModel.image.addAll(og.imageurl);
                scrapModel.type = og.type;
            }

            // The scrap's url is taken from the URL that was requested.
            scrapModel.url = scrapModel.requestedUrl;
            this.scrapModel = scrapModel;
            scrapView.bindScrap(scrapModel);
            // The link model is consumed here, so it affects only one scrap.
            linkModel = null;
        }

        updateAttachVisibility();
    }

}
