/*
 * Builds a lookup table from model classes to small factories, each of which wraps an instance of
 * its class in a matching Parcelable wrapper type. The constructor fills one HashMap with 68
 * entries, one per distinct class key, and get() hands that same map to callers. Each nested
 * factory holds no state: it passes its argument straight to the wrapper's constructor and returns
 * the result. Lookup through the map matches the exact Class object used as key, so a type is
 * covered only when both its factory class and its put call exist.
 */
package org.parceler;

import android.os.Parcelable;

import com.kakao.group.io.dto.AlbumMediaPostResponse;
import com.kakao.group.io.dto.AlbumMediaPostResponse$$Parcelable;
import com.kakao.group.io.dto.AlbumMediaResponse;
import com.kakao.group.io.dto.AlbumMediaResponse$$Parcelable;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.dto.MainResponse$$Parcelable;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityEmotionModel$$Parcelable;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityModel$$Parcelable;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.ActivityPostingModel$$Parcelable;
import com.kakao.group.model.AlbumMediaEmotionModel;
import com.kakao.group.model.AlbumMediaEmotionModel$$Parcelable;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumMediaModel$$Parcelable;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.AlbumModel$$Parcelable;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.AlbumPostingModel$$Parcelable;
import com.kakao.group.model.ApplicationModel;
import com.kakao.group.model.ApplicationModel$$Parcelable;
import com.kakao.group.model.BannerModel;
import com.kakao.group.model.BannerModel$$Parcelable;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.CalendarEventModel$$Parcelable;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.model.ChatAlertMessageModel$$Parcelable;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.CommentModel$$Parcelable;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.DecoratorModel$$Parcelable;
import com.kakao.group.model.DisplayMemberModel;
import com.kakao.group.model.DisplayMemberModel$$Parcelable;
import com.kakao.group.model.FileAttachModel;
import com.kakao.group.model.FileAttachModel$$Parcelable;
import com.kakao.group.model.FileAttachments;
import com.kakao.group.model.FileAttachments$$Parcelable;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryBucketItem$$Parcelable;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryImageItem$$Parcelable;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.model.GalleryVideoItem$$Parcelable;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupApplicantModel$$Parcelable;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.GroupCategoryModel$$Parcelable;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupCoverModel$$Parcelable;
import com.kakao.group.model.GroupDecoratorModel;
import com.kakao.group.model.GroupDecoratorModel$$Parcelable;
import com.kakao.group.model.GroupJoinModel;
import com.kakao.group.model.GroupJoinModel$$Parcelable;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupModel$$Parcelable;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.model.GroupPublicizingModel$$Parcelable;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.GroupSettingModel$$Parcelable;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.model.ImageEditInfo$$Parcelable;
import com.kakao.group.model.ImageStickerInfo;
import com.kakao.group.model.ImageStickerInfo$$Parcelable;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.InvitationModel$$Parcelable;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.InviteeModel$$Parcelable;
import com.kakao.group.model.KakaoGroupLinkModel;
import com.kakao.group.model.KakaoGroupLinkModel$$Parcelable;
import com.kakao.group.model.KakaoGroupLinkModel$UrlinfoModel$$Parcelable;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.KakaoTalkChatRoomModel$$Parcelable;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.model.LocalAttachMediaModel$$Parcelable;
import com.kakao.group.model.LocalFileModel;
import com.kakao.group.model.LocalFileModel$$Parcelable;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.LocationModel$$Parcelable;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaModel$$Parcelable;
import com.kakao.group.model.MediaModels;
import com.kakao.group.model.MediaModels$$Parcelable;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.MusicModel$$Parcelable;
import com.kakao.group.model.ParcelableAttachedFileInfoImpl;
import com.kakao.group.model.ParcelableAttachedFileInfoImpl$$Parcelable;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollItemModel$$Parcelable;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.PollModel$$Parcelable;
import com.kakao.group.model.ScrapCommentModel;
import com.kakao.group.model.ScrapCommentModel$$Parcelable;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.model.ScrapModel$$Parcelable;
import com.kakao.group.model.SettingModel;
import com.kakao.group.model.SettingModel$$Parcelable;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.model.TalkUserModel$$Parcelable;
import com.kakao.group.model.UrlFileModel;
import com.kakao.group.model.UrlFileModel$$Parcelable;
import com.kakao.group.ui.layout.MapSelectLayout;
import com.kakao.group.ui.layout.MapSelectLayout$LocationInfo$$Parcelable;
import com.kakao.group.ui.layout.MediaFullViewItem;
import com.kakao.group.ui.layout.MediaFullViewItem$$Parcelable;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.layout.image_editor.EditInfo$$Parcelable;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText$SavedState$$Parcelable;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.ImageUtils$ProcessedImage$$Parcelable;
import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.AlbumMediaCommentModel$$Parcelable;
import com.kakao.group.model.AudioModel;
import com.kakao.group.model.AudioModel$$Parcelable;
import com.kakao.group.model.AudioPostingModel;
import com.kakao.group.model.AudioPostingModel$$Parcelable;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.model.PaymentModel$$Parcelable;
import com.kakao.group.model.PaymentPostingModel;
import com.kakao.group.model.PaymentPostingModel$$Parcelable;
import com.kakao.group.model.PaymentPostingUserAmountModel;
import com.kakao.group.model.PaymentPostingUserAmountModel$$Parcelable;
import com.kakao.group.model.PaymentUserModel;
import com.kakao.group.model.PaymentUserModel$$Parcelable;
import com.kakao.group.model.PaymentWriteSelectedMemberModel;
import com.kakao.group.model.PaymentWriteSelectedMemberModel$$Parcelable;
import com.kakao.group.model.WritePaymentMemberAmountModel;
import com.kakao.group.model.WritePaymentMemberAmountModel$$Parcelable;
import com.kakao.group.ui.layout.FullViewGifModel;
import com.kakao.group.ui.layout.FullViewGifModel$$Parcelable;
import com.kakao.group.ui.layout.FullViewImgVideoModel;
import com.kakao.group.ui.layout.FullViewImgVideoModel$$Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each model class to the factory that wraps it in its generated Parcelable.
 */
public class Parceler$$Parcels implements Repository<Parcels.ParcelableFactory> {
  /**
   * Keyed by raw Class and holding raw factories, so the compiler does not check that a key and
   * its factory agree on type. Only the constructor writes to it. A second put for the same key
   * would silently replace the first factory, since a HashMap keeps one value per key.
   */
  private final Map<Class, Parcels.ParcelableFactory> converters = new HashMap<Class, Parcels.ParcelableFactory>();

  /**
   * Registers every factory up front, so the map is complete as soon as the object exists and
   * get() needs no lazy setup. The order of the put calls has no effect on lookup, because HashMap
   * ignores insertion order. A mismatched pair still compiles because the map is raw. For example,
   * putting GroupModel.class with a UrlFileModelConverter would fail only later, when the bridge
   * method of buildParcelable casts the GroupModel to UrlFileModel and throws ClassCastException.
   */
  public Parceler$$Parcels() {
    converters.put(AlbumMediaResponse.class, new AlbumMediaResponseConverter());
    converters.put(ApplicationModel.class, new ApplicationModelConverter());
    converters.put(DisplayMemberModel.class, new DisplayMemberModelConverter());
    converters.put(InvitationModel.class, new InvitationModelConverter());
    converters.put(KakaoTalkChatRoomModel.class, new KakaoTalkChatRoomModelConverter());
    converters.put(ScrapModel.class, new ScrapModelConverter());
    converters.put(FileAttachments.class, new FileAttachmentsConverter());
    converters.put(AlbumMediaPostResponse.class, new AlbumMediaPostResponseConverter());
    converters.put(AlbumPostingModel.class, new AlbumPostingModelConverter());
    converters.put(LocationModel.class, new LocationModelConverter());
    // The key is the Impl class, while the factory's name drops the Impl suffix. Lookup depends
    // only on the class literal, never on the factory's name.
    converters.put(ParcelableAttachedFileInfoImpl.class, new ParcelableAttachedFileInfoConverter());
    converters.put(SettingModel.class, new SettingModelConverter());
    converters.put(ActivityModel.class, new ActivityModelConverter());
    converters.put(GroupDecoratorModel.class, new GroupDecoratorModelConverter());
    converters.put(GroupCategoryModel.class, new GroupCategoryModelConverter());
    converters.put(MainResponse.class, new MainResponseConverter());
    // A nested type is keyed by its own class literal, here MentionableEditText.SavedState, and an
    // entry for the outer class would not cover it.
    converters.put(MentionableEditText.SavedState.class, new MentionableEditTextSavedStateConverter());
    converters.put(MusicModel.class, new MusicModelConverter());
    converters.put(PollModel.class, new PollModelConverter());
    converters.put(ActivityEmotionModel.class, new ActivityEmotionModelConverter());
    // KakaoGroupLinkModel and its nested UrlinfoModel, registered further down, are separate keys,
    // so each has its own factory and wrapper.
    converters.put(KakaoGroupLinkModel.class, new KakaoGroupLinkModelConverter());
    converters.put(TalkUserModel.class, new TalkUserModelConverter());
    converters.put(CommentModel.class, new CommentModelConverter());
    converters.put(ImageStickerInfo.class, new ImageStickerInfoConverter());
    converters.put(ScrapCommentModel.class, new ScrapCommentModelConverter());
    converters.put(DecoratorModel.class, new DecoratorModelConverter());
    converters.put(CalendarEventModel.class, new CalendarEventModelConverter());
    converters.put(ActivityPostingModel.class, new ActivityPostingModelConverter());
    converters.put(GalleryVideoItem.class, new GalleryVideoItemConverter());
    converters.put(LocalAttachMediaModel.class, new LocalAttachMediaModelConverter());
    converters.put(MapSelectLayout.LocationInfo.class, new LocationInfoConverter());
    converters.put(GroupModel.class, new GroupModelConverter());
    converters.put(GroupApplicantModel.class, new GroupApplicantModelConverter());
    // The key is the nested ProcessedImage class, not ImageUtils itself; the factory is named
    // after the inner type alone.
    converters.put(ImageUtils.ProcessedImage.class, new ProcessedImageConverter());
    converters.put(GroupSettingModel.class, new GroupSettingModelConverter());
    converters.put(GroupPublicizingModel.class, new GroupPublicizingModelConverter());
    converters.put(UrlFileModel.class, new UrlFileModelConverter());
    converters.put(ImageEditInfo.class, new ImageEditInfoConverter());
    // The key is two levels deep: MentionTextResultItem inside MentionTextResult inside
    // MentionableEditText.
    converters.put(MentionableEditText.MentionTextResult.MentionTextResultItem.class, new MentionTextResultItemConverter());
    converters.put(ChatAlertMessageModel.class, new ChatAlertMessageModelConverter());
    converters.put(KakaoGroupLinkModel.UrlinfoModel.class, new KakaoGroupLinkUrlinfoConverter());
    // MediaModels and MediaModel, registered below, are distinct classes with distinct entries, so
    // a lookup for one never returns the other's factory.
    converters.put(MediaModels.class, new MediaModelsConverter());
    converters.put(InviteeModel.class, new InviteeModelConverter());
    converters.put(EditInfo.class, new EditInfoConverter());
    converters.put(GroupCoverModel.class, new GroupCoverModelConverter());
    converters.put(FileAttachModel.class, new FileAttachModelConverter());
    converters.put(GalleryImageItem.class, new GalleryImageItemConverter());
    converters.put(BannerModel.class, new BannerModelConverter());
    converters.put(GalleryBucketItem.class, new GalleryBucketItemConverter());
    converters.put(PollItemModel.class, new PollItemModelConverter());
    converters.put(AlbumModel.class, new AlbumModelConverter());
    converters.put(LocalFileModel.class, new LocalFileModelConverter());
    converters.put(MediaFullViewItem.class, new MediaFullViewItemConverter());
    converters.put(GroupJoinModel.class, new GroupJoinModelConverter());
    converters.put(AlbumMediaEmotionModel.class, new AlbumMediaEmotionModelConverter());
    converters.put(MediaModel.class, new MediaModelConverter());
    converters.put(AlbumMediaModel.class, new AlbumMediaModelConverter());
    converters.put(AlbumMediaCommentModel.class, new AlbumMediaCommentModelConverter());
    converters.put(AudioModel.class, new AudioModelConverter());
    converters.put(AudioPostingModel.class, new AudioPostingModelConverter());
    converters.put(PaymentModel.class, new PaymentModelConverter());
    converters.put(PaymentPostingModel.class, new PaymentPostingModelConverter());
    converters.put(PaymentPostingUserAmountModel.class, new PaymentPostingUserAmountModelConverter());
    converters.put(PaymentUserModel.class, new PaymentUserModelConverter());
    converters.put(PaymentWriteSelectedMemberModel.class, new PaymentWriteSelectedMemberModelConverter());
    converters.put(WritePaymentMemberAmountModel.class, new WritePaymentMemberAmountModelConverter());
    converters.put(FullViewGifModel.class, new FullViewGifModelConverter());
    // This is the last of the 68 entries. A new model needs a line like this one plus a matching
    // nested factory class, or this map has no factory for it.
    converters.put(FullViewImgVideoModel.class, new FullViewImgVideoModelConverter());
  }


  /**
   * Returns the very map the constructor filled, not a copy. A caller that adds or removes entries
   * changes what every later get() on this instance returns. Until a caller changes it, the map
   * holds exactly the 68 entries put in the constructor.
   */
  @Override
  public final Map<Class,Parcels.ParcelableFactory> get() {
    return converters;
  }
  /**
   * Wraps a KakaoGroupLinkModel.UrlinfoModel. The wrapper's name joins the outer and inner class
   * with $, as in the binary class name, then appends $$Parcelable. It is reached only through the
   * UrlinfoModel.class key, not through the outer KakaoGroupLinkModel entry.
   */
  private static final class KakaoGroupLinkUrlinfoConverter implements Parcels.ParcelableFactory<KakaoGroupLinkModel.UrlinfoModel> {
    @Override
    public final Parcelable buildParcelable(KakaoGroupLinkModel.UrlinfoModel input) {
      return new KakaoGroupLinkModel$UrlinfoModel$$Parcelable(input);
    }
  }

  /**
   * One call builds one new UrlFileModel$$Parcelable from the given instance. There is no check on
   * the input here, so a null is handed to the wrapper constructor as it is.
   */
  private static final class UrlFileModelConverter implements Parcels.ParcelableFactory<UrlFileModel> {
    @Override
    public final Parcelable buildParcelable(UrlFileModel input) {
      return new UrlFileModel$$Parcelable(input);
    }
  }

  /**
   * Each call returns a fresh wrapper object, so two calls with the same TalkUserModel give two
   * distinct Parcelable instances.
   */
  private static final class TalkUserModelConverter implements Parcels.ParcelableFactory<TalkUserModel> {
    @Override
    public final Parcelable buildParcelable(TalkUserModel input) {
      return new TalkUserModel$$Parcelable(input);
    }
  }

  /**
   * Private like its siblings, so outside this class it is reachable only through the map entry
   * for SettingModel.class.
   */
  private static final class SettingModelConverter implements Parcels.ParcelableFactory<SettingModel> {
    @Override
    public final Parcelable buildParcelable(SettingModel input) {
      return new SettingModel$$Parcelable(input);
    }
  }

  /**
   * Handles ScrapModel only. ScrapCommentModel has its own key and factory, so the map never
   * routes a ScrapCommentModel here.
   */
  private static final class ScrapModelConverter implements Parcels.ParcelableFactory<ScrapModel> {
    @Override
    public final Parcelable buildParcelable(ScrapModel input) {
      return new ScrapModel$$Parcelable(input);
    }
  }

  /**
   * Typed on ScrapCommentModel to match its key, so the bridge method's cast succeeds for any
   * value looked up under ScrapCommentModel.class.
   */
  private static final class ScrapCommentModelConverter implements Parcels.ParcelableFactory<ScrapCommentModel> {
    @Override
    public final Parcelable buildParcelable(ScrapCommentModel input) {
      return new ScrapCommentModel$$Parcelable(input);
    }
  }

  /**
   * Builds the wrapper for the SavedState type nested in MentionableEditText. The wrapper's name
   * uses the binary form MentionableEditText$SavedState followed by $$Parcelable.
   */
  private static final class MentionableEditTextSavedStateConverter implements Parcels.ParcelableFactory<MentionableEditText.SavedState> {
    @Override
    public final Parcelable buildParcelable(MentionableEditText.SavedState input) {
      return new MentionableEditText$SavedState$$Parcelable(input);
    }
  }

  /**
   * Wraps the ProcessedImage type nested in ImageUtils, keyed by ImageUtils.ProcessedImage.class.
   * Passing any other type through a raw reference fails with ClassCastException in the bridge
   * cast.
   */
  private static final class ProcessedImageConverter implements Parcels.ParcelableFactory<ImageUtils.ProcessedImage> {
    @Override
    public final Parcelable buildParcelable(ImageUtils.ProcessedImage input) {
      return new ImageUtils$ProcessedImage$$Parcelable(input);
    }
  }

  /**
   * Covers PollModel alone. PollItemModel is registered separately, so each poll class needs its
   * own entry to be found.
   */
  private static final class PollModelConverter implements Parcels.ParcelableFactory<PollModel> {
    @Override
    public final Parcelable buildParcelable(PollModel input) {
      return new PollModel$$Parcelable(input);
    }
  }

  /**
   * Wraps a single PollItemModel. Its key is PollItemModel.class, independent of the PollModel
   * entry.
   */
  private static final class PollItemModelConverter implements Parcels.ParcelableFactory<PollItemModel> {
    @Override
    public final Parcelable buildParcelable(PollItemModel input) {
      return new PollItemModel$$Parcelable(input);
    }
  }

  /**
   * The type parameter is the Impl class, which matches its key even though this factory's name
   * leaves the suffix off.
   */
  private static final class ParcelableAttachedFileInfoConverter implements Parcels.ParcelableFactory<ParcelableAttachedFileInfoImpl> {
    @Override
    public final Parcelable buildParcelable(ParcelableAttachedFileInfoImpl input) {
      return new ParcelableAttachedFileInfoImpl$$Parcelable(input);
    }
  }

  /**
   * Stores nothing between calls, so one instance, the one put in the map, serves every MusicModel
   * lookup.
   */
  private static final class MusicModelConverter implements Parcels.ParcelableFactory<MusicModel> {
    @Override
    public final Parcelable buildParcelable(MusicModel input) {
      return new MusicModel$$Parcelable(input);
    }
  }

  /**
   * The wrapper name spells out all three levels of nesting with $ separators before the
   * $$Parcelable suffix. The key in the constructor names the same three-level type with dots.
   */
  private static final class MentionTextResultItemConverter implements Parcels.ParcelableFactory<MentionableEditText.MentionTextResult.MentionTextResultItem> {
    @Override
    public final Parcelable buildParcelable(MentionableEditText.MentionTextResult.MentionTextResultItem input) {
      return new MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable(input);
    }
  }

  /**
   * Wraps the plural MediaModels type. Its output is a MediaModels$$Parcelable, never a
   * MediaModel$$Parcelable.
   */
  private static final class MediaModelsConverter implements Parcels.ParcelableFactory<MediaModels> {
    @Override
    public final Parcelable buildParcelable(MediaModels input) {
      return new MediaModels$$Parcelable(input);
    }
  }

  /**
   * Wraps a single MediaModel. AlbumMediaModel has its own entry, so this factory is reached only
   * by the exact MediaModel.class key.
   */
  private static final class MediaModelConverter implements Parcels.ParcelableFactory<MediaModel> {
    @Override
    public final Parcelable buildParcelable(MediaModel input) {
      return new MediaModel$$Parcelable(input);
    }
  }

  /**
   * MediaFullViewItem lives in a UI layout package rather than the model package. The map does not
   * care where a class lives, only which Class object the key is.
   */
  private static final class MediaFullViewItemConverter implements Parcels.ParcelableFactory<MediaFullViewItem> {
    @Override
    public final Parcelable buildParcelable(MediaFullViewItem input) {
      return new MediaFullViewItem$$Parcelable(input);
    }
  }

  /**
   * Wraps MainResponse from the io.dto package, which shares the map with the model classes.
   */
  private static final class MainResponseConverter implements Parcels.ParcelableFactory<MainResponse> {
    @Override
    public final Parcelable buildParcelable(MainResponse input) {
      return new MainResponse$$Parcelable(input);
    }
  }

  /**
   * LocationModel and MapSelectLayout.LocationInfo are different keys with different wrappers, so
   * this factory never sees a LocationInfo.
   */
  private static final class LocationModelConverter implements Parcels.ParcelableFactory<LocationModel> {
    @Override
    public final Parcelable buildParcelable(LocationModel input) {
      return new LocationModel$$Parcelable(input);
    }
  }

  /**
   * Keyed by the LocationInfo type nested in MapSelectLayout. Its wrapper name carries the
   * MapSelectLayout$ prefix for that nesting.
   */
  private static final class LocationInfoConverter implements Parcels.ParcelableFactory<MapSelectLayout.LocationInfo> {
    @Override
    public final Parcelable buildParcelable(MapSelectLayout.LocationInfo input) {
      return new MapSelectLayout$LocationInfo$$Parcelable(input);
    }
  }

  /**
   * Wraps a LocalFileModel. UrlFileModel and FileAttachModel each need their own entries.
   */
  private static final class LocalFileModelConverter implements Parcels.ParcelableFactory<LocalFileModel> {
    @Override
    public final Parcelable buildParcelable(LocalFileModel input) {
      return new LocalFileModel$$Parcelable(input);
    }
  }

  /**
   * Returns a new LocalAttachMediaModel$$Parcelable for each call and keeps no reference to the
   * input afterwards.
   */
  private static final class LocalAttachMediaModelConverter implements Parcels.ParcelableFactory<LocalAttachMediaModel> {
    @Override
    public final Parcelable buildParcelable(LocalAttachMediaModel input) {
      return new LocalAttachMediaModel$$Parcelable(input);
    }
  }

  /**
   * Registered under KakaoTalkChatRoomModel.class, and the type parameter matches that key.
   */
  private static final class KakaoTalkChatRoomModelConverter implements Parcels.ParcelableFactory<KakaoTalkChatRoomModel> {
    @Override
    public final Parcelable buildParcelable(KakaoTalkChatRoomModel input) {
      return new KakaoTalkChatRoomModel$$Parcelable(input);
    }
  }

  /**
   * Wraps the outer KakaoGroupLinkModel only. Its nested UrlinfoModel is served by
   * KakaoGroupLinkUrlinfoConverter.
   */
  private static final class KakaoGroupLinkModelConverter implements Parcels.ParcelableFactory<KakaoGroupLinkModel> {
    @Override
    public final Parcelable buildParcelable(KakaoGroupLinkModel input) {
      return new KakaoGroupLinkModel$$Parcelable(input);
    }
  }

  /**
   * InviteeModel and InvitationModel are distinct keys with separate factories, so the similar
   * names never share a wrapper.
   */
  private static final class InviteeModelConverter implements Parcels.ParcelableFactory<InviteeModel> {
    @Override
    public final Parcelable buildParcelable(InviteeModel input) {
      return new InviteeModel$$Parcelable(input);
    }
  }

  /**
   * Typed on InvitationModel to match the key it is stored under in the constructor.
   */
  private static final class InvitationModelConverter implements Parcels.ParcelableFactory<InvitationModel> {
    @Override
    public final Parcelable buildParcelable(InvitationModel input) {
      return new InvitationModel$$Parcelable(input);
    }
  }

  /**
   * Wraps ImageStickerInfo, whose entry is independent of ImageEditInfo and EditInfo.
   */
  private static final class ImageStickerInfoConverter implements Parcels.ParcelableFactory<ImageStickerInfo> {
    @Override
    public final Parcelable buildParcelable(ImageStickerInfo input) {
      return new ImageStickerInfo$$Parcelable(input);
    }
  }

  /**
   * ImageEditInfo in the model package and EditInfo in the image editor package are different
   * classes. Each has its own factory, so the two are never interchangeable through the map.
   */
  private static final class ImageEditInfoConverter implements Parcels.ParcelableFactory<ImageEditInfo> {
    @Override
    public final Parcelable buildParcelable(ImageEditInfo input) {
      return new ImageEditInfo$$Parcelable(input);
    }
  }

  /**
   * GroupSettingModel and SettingModel are separate keys. A GroupSettingModel looked up by its
   * exact class reaches this factory, not SettingModelConverter.
   */
  private static final class GroupSettingModelConverter implements Parcels.ParcelableFactory<GroupSettingModel> {
    @Override
    public final Parcelable buildParcelable(GroupSettingModel input) {
      return new GroupSettingModel$$Parcelable(input);
    }
  }

  /**
   * Wraps a GroupPublicizingModel into a new wrapper instance on every call.
   */
  private static final class GroupPublicizingModelConverter implements Parcels.ParcelableFactory<GroupPublicizingModel> {
    @Override
    public final Parcelable buildParcelable(GroupPublicizingModel input) {
      return new GroupPublicizingModel$$Parcelable(input);
    }
  }

  /**
   * Covers GroupModel alone. The other Group-prefixed classes each have their own key.
   */
  private static final class GroupModelConverter implements Parcels.ParcelableFactory<GroupModel> {
    @Override
    public final Parcelable buildParcelable(GroupModel input) {
      return new GroupModel$$Parcelable(input);
    }
  }

  /**
   * Wraps GroupJoinModel, matched by its exact class key.
   */
  private static final class GroupJoinModelConverter implements Parcels.ParcelableFactory<GroupJoinModel> {
    @Override
    public final Parcelable buildParcelable(GroupJoinModel input) {
      return new GroupJoinModel$$Parcelable(input);
    }
  }

  /**
   * GroupDecoratorModel and DecoratorModel are registered separately, so each resolves to its own
   * wrapper type.
   */
  private static final class GroupDecoratorModelConverter implements Parcels.ParcelableFactory<GroupDecoratorModel> {
    @Override
    public final Parcelable buildParcelable(GroupDecoratorModel input) {
      return new GroupDecoratorModel$$Parcelable(input);
    }
  }

  /**
   * Wraps GroupCoverModel and relies on its wrapper constructor for any handling of the input.
   */
  private static final class GroupCoverModelConverter implements Parcels.ParcelableFactory<GroupCoverModel> {
    @Override
    public final Parcelable buildParcelable(GroupCoverModel input) {
      return new GroupCoverModel$$Parcelable(input);
    }
  }

  /**
   * Typed on GroupCategoryModel to match its key, so the bridge cast holds for values stored under
   * that key.
   */
  private static final class GroupCategoryModelConverter implements Parcels.ParcelableFactory<GroupCategoryModel> {
    @Override
    public final Parcelable buildParcelable(GroupCategoryModel input) {
      return new GroupCategoryModel$$Parcelable(input);
    }
  }

  /**
   * GroupApplicantModel is keyed apart from ApplicationModel, so the two never resolve to each
   * other's factory.
   */
  private static final class GroupApplicantModelConverter implements Parcels.ParcelableFactory<GroupApplicantModel> {
    @Override
    public final Parcelable buildParcelable(GroupApplicantModel input) {
      return new GroupApplicantModel$$Parcelable(input);
    }
  }

  /**
   * Wraps a GalleryVideoItem. Gallery images and buckets each have their own factory.
   */
  private static final class GalleryVideoItemConverter implements Parcels.ParcelableFactory<GalleryVideoItem> {
    @Override
    public final Parcelable buildParcelable(GalleryVideoItem input) {
      return new GalleryVideoItem$$Parcelable(input);
    }
  }

  /**
   * Handles GalleryImageItem only, keyed by that exact class.
   */
  private static final class GalleryImageItemConverter implements Parcels.ParcelableFactory<GalleryImageItem> {
    @Override
    public final Parcelable buildParcelable(GalleryImageItem input) {
      return new GalleryImageItem$$Parcelable(input);
    }
  }

  /**
   * Wraps GalleryBucketItem into a new GalleryBucketItem$$Parcelable per call.
   */
  private static final class GalleryBucketItemConverter implements Parcels.ParcelableFactory<GalleryBucketItem> {
    @Override
    public final Parcelable buildParcelable(GalleryBucketItem input) {
      return new GalleryBucketItem$$Parcelable(input);
    }
  }

  /**
   * FileAttachModel and FileAttachments are separate keys with separate wrappers, so the single
   * item and the collection type are not confused.
   */
  private static final class FileAttachModelConverter implements Parcels.ParcelableFactory<FileAttachModel> {
    @Override
    public final Parcelable buildParcelable(FileAttachModel input) {
      return new FileAttachModel$$Parcelable(input);
    }
  }

  /**
   * Wraps the FileAttachments type, distinct from the FileAttachModel entry.
   */
  private static final class FileAttachmentsConverter implements Parcels.ParcelableFactory<FileAttachments> {
    @Override
    public final Parcelable buildParcelable(FileAttachments input) {
      return new FileAttachments$$Parcelable(input);
    }
  }

  /**
   * Wraps EditInfo from the image editor package, registered under EditInfo.class, not
   * ImageEditInfo.class.
   */
  private static final class EditInfoConverter implements Parcels.ParcelableFactory<EditInfo> {
    @Override
    public final Parcelable buildParcelable(EditInfo input) {
      return new EditInfo$$Parcelable(input);
    }
  }

  /**
   * Wraps DisplayMemberModel. The type parameter and the map key name the same class.
   */
  private static final class DisplayMemberModelConverter implements Parcels.ParcelableFactory<DisplayMemberModel> {
    @Override
    public final Parcelable buildParcelable(DisplayMemberModel input) {
      return new DisplayMemberModel$$Parcelable(input);
    }
  }

  /**
   * Covers DecoratorModel alone. GroupDecoratorModel is served by its own factory.
   */
  private static final class DecoratorModelConverter implements Parcels.ParcelableFactory<DecoratorModel> {
    @Override
    public final Parcelable buildParcelable(DecoratorModel input) {
      return new DecoratorModel$$Parcelable(input);
    }
  }

  /**
   * CommentModel, ScrapCommentModel and AlbumMediaCommentModel are three distinct keys, and a
   * CommentModel lookup reaches only this factory.
   */
  private static final class CommentModelConverter implements Parcels.ParcelableFactory<CommentModel> {
    @Override
    public final Parcelable buildParcelable(CommentModel input) {
      return new CommentModel$$Parcelable(input);
    }
  }

  /**
   * Wraps ChatAlertMessageModel with a new wrapper object per call.
   */
  private static final class ChatAlertMessageModelConverter implements Parcels.ParcelableFactory<ChatAlertMessageModel> {
    @Override
    public final Parcelable buildParcelable(ChatAlertMessageModel input) {
      return new ChatAlertMessageModel$$Parcelable(input);
    }
  }

  /**
   * Typed on CalendarEventModel, which matches its key in the constructor.
   */
  private static final class CalendarEventModelConverter implements Parcels.ParcelableFactory<CalendarEventModel> {
    @Override
    public final Parcelable buildParcelable(CalendarEventModel input) {
      return new CalendarEventModel$$Parcelable(input);
    }
  }

  /**
   * Wraps BannerModel, stored under BannerModel.class.
   */
  private static final class BannerModelConverter implements Parcels.ParcelableFactory<BannerModel> {
    @Override
    public final Parcelable buildParcelable(BannerModel input) {
      return new BannerModel$$Parcelable(input);
    }
  }

  /**
   * Handles ApplicationModel, keyed apart from GroupApplicantModel.
   */
  private static final class ApplicationModelConverter implements Parcels.ParcelableFactory<ApplicationModel> {
    @Override
    public final Parcelable buildParcelable(ApplicationModel input) {
      return new ApplicationModel$$Parcelable(input);
    }
  }

  /**
   * AlbumPostingModel is one of several posting classes, alongside the activity, audio and payment
   * ones, and each has its own key and wrapper.
   */
  private static final class AlbumPostingModelConverter implements Parcels.ParcelableFactory<AlbumPostingModel> {
    @Override
    public final Parcelable buildParcelable(AlbumPostingModel input) {
      return new AlbumPostingModel$$Parcelable(input);
    }
  }

  /**
   * Wraps AlbumModel only. Album media and posting types have separate entries.
   */
  private static final class AlbumModelConverter implements Parcels.ParcelableFactory<AlbumModel> {
    @Override
    public final Parcelable buildParcelable(AlbumModel input) {
      return new AlbumModel$$Parcelable(input);
    }
  }

  /**
   * AlbumMediaResponse and AlbumMediaPostResponse are two different response classes, so each
   * needs its own registration.
   */
  private static final class AlbumMediaResponseConverter implements Parcels.ParcelableFactory<AlbumMediaResponse> {
    @Override
    public final Parcelable buildParcelable(AlbumMediaResponse input) {
      return new AlbumMediaResponse$$Parcelable(input);
    }
  }

  /**
   * Wraps AlbumMediaPostResponse into its own wrapper type, separate from the AlbumMediaResponse
   * entry.
   */
  private static final class AlbumMediaPostResponseConverter implements Parcels.ParcelableFactory<AlbumMediaPostResponse> {
    @Override
    public final Parcelable buildParcelable(AlbumMediaPostResponse input) {
      return new AlbumMediaPostResponse$$Parcelable(input);
    }
  }

  /**
   * Covers AlbumMediaModel. Its entry is separate from MediaModel even though the names overlap.
   */
  private static final class AlbumMediaModelConverter implements Parcels.ParcelableFactory<AlbumMediaModel> {
    @Override
    public final Parcelable buildParcelable(AlbumMediaModel input) {
      return new AlbumMediaModel$$Parcelable(input);
    }
  }

  /**
   * AlbumMediaEmotionModel and ActivityEmotionModel are distinct keys, each served by its own
   * factory.
   */
  private static final class AlbumMediaEmotionModelConverter implements Parcels.ParcelableFactory<AlbumMediaEmotionModel> {
    @Override
    public final Parcelable buildParcelable(AlbumMediaEmotionModel input) {
      return new AlbumMediaEmotionModel$$Parcelable(input);
    }
  }

  /**
   * Wraps ActivityPostingModel, matched by its exact class key.
   */
  private static final class ActivityPostingModelConverter implements Parcels.ParcelableFactory<ActivityPostingModel> {
    @Override
    public final Parcelable buildParcelable(ActivityPostingModel input) {
      return new ActivityPostingModel$$Parcelable(input);
    }
  }

  /**
   * Wraps ActivityModel into a new ActivityModel$$Parcelable on each call.
   */
  private static final class ActivityModelConverter implements Parcels.ParcelableFactory<ActivityModel> {
    @Override
    public final Parcelable buildParcelable(ActivityModel input) {
      return new ActivityModel$$Parcelable(input);
    }
  }

  /**
   * Typed on ActivityEmotionModel to agree with the key it is stored under.
   */
  private static final class ActivityEmotionModelConverter implements Parcels.ParcelableFactory<ActivityEmotionModel> {
    @Override
    public final Parcelable buildParcelable(ActivityEmotionModel input) {
      return new ActivityEmotionModel$$Parcelable(input);
    }
  }

  /**
   * Wraps AlbumMediaCommentModel, which has its own entry apart from CommentModel.
   */
  private static final class AlbumMediaCommentModelConverter implements Parcels.ParcelableFactory<AlbumMediaCommentModel> {
    @Override
    public final Parcelable buildParcelable(AlbumMediaCommentModel input) {
      return new AlbumMediaCommentModel$$Parcelable(input);
    }
  }

  /**
   * Covers AudioModel. AudioPostingModel is registered separately.
   */
  private static final class AudioModelConverter implements Parcels.ParcelableFactory<AudioModel> {
    @Override
    public final Parcelable buildParcelable(AudioModel input) {
      return new AudioModel$$Parcelable(input);
    }
  }

  /**
   * Wraps AudioPostingModel, keyed by that exact class.
   */
  private static final class AudioPostingModelConverter implements Parcels.ParcelableFactory<AudioPostingModel> {
    @Override
    public final Parcelable buildParcelable(AudioPostingModel input) {
      return new AudioPostingModel$$Parcelable(input);
    }
  }

  /**
   * Covers PaymentModel only. The other payment classes each have their own factory and key.
   */
  private static final class PaymentModelConverter implements Parcels.ParcelableFactory<PaymentModel> {
    @Override
    public final Parcelable buildParcelable(PaymentModel input) {
      return new PaymentModel$$Parcelable(input);
    }
  }

  /**
   * Wraps PaymentPostingModel, which is distinct from PaymentPostingUserAmountModel.
   */
  private static final class PaymentPostingModelConverter implements Parcels.ParcelableFactory<PaymentPostingModel> {
    @Override
    public final Parcelable buildParcelable(PaymentPostingModel input) {
      return new PaymentPostingModel$$Parcelable(input);
    }
  }

  /**
   * PaymentPostingUserAmountModel and WritePaymentMemberAmountModel are separate keys, each
   * resolving to its own wrapper type.
   */
  private static final class PaymentPostingUserAmountModelConverter implements Parcels.ParcelableFactory<PaymentPostingUserAmountModel> {
    @Override
    public final Parcelable buildParcelable(PaymentPostingUserAmountModel input) {
      return new PaymentPostingUserAmountModel$$Parcelable(input);
    }
  }

  /**
   * Wraps PaymentUserModel with a fresh wrapper per call.
   */
  private static final class PaymentUserModelConverter implements Parcels.ParcelableFactory<PaymentUserModel> {
    @Override
    public final Parcelable buildParcelable(PaymentUserModel input) {
      return new PaymentUserModel$$Parcelable(input);
    }
  }

  /**
   * Typed on PaymentWriteSelectedMemberModel to match the key it is stored under.
   */
  private static final class PaymentWriteSelectedMemberModelConverter implements Parcels.ParcelableFactory<PaymentWriteSelectedMemberModel> {
    @Override
    public final Parcelable buildParcelable(PaymentWriteSelectedMemberModel input) {
      return new PaymentWriteSelectedMemberModel$$Parcelable(input);
    }
  }

  /**
   * Wraps WritePaymentMemberAmountModel, reached only through that exact class key.
   */
  private static final class WritePaymentMemberAmountModelConverter implements Parcels.ParcelableFactory<WritePaymentMemberAmountModel> {
    @Override
    public final Parcelable buildParcelable(WritePaymentMemberAmountModel input) {
      return new WritePaymentMemberAmountModel$$Parcelable(input);
    }
  }

  /**
   * Wraps FullViewGifModel from the UI layout package. FullViewImgVideoModel needs its own entry.
   */
  private static final class FullViewGifModelConverter implements Parcels.ParcelableFactory<FullViewGifModel> {
    @Override
    public final Parcelable buildParcelable(FullViewGifModel input) {
      return new FullViewGifModel$$Parcelable(input);
    }
  }

  /**
   * The last factory. It wraps FullViewImgVideoModel and pairs with the final put in the
   * constructor.
   */
  private static final class FullViewImgVideoModelConverter implements Parcels.ParcelableFactory<FullViewImgVideoModel> {
    @Override
    public final Parcelable buildParcelable(FullViewImgVideoModel input) {
      return new FullViewImgVideoModel$$Parcelable(input);
    }
  }

}
