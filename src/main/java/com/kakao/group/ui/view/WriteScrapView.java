/*
 * Shows a scrap preview in the write screen: init inflates the layout, finds its children and
 * routes delete clicks to a ScrapActionListener, and bindScrap then fills the views from a
 * ScrapModel. Application scraps with a comment are drawn by type as an image strip, a video
 * thumbnail, a music card, a website card or no card, while other scraps use a plain title,
 * thumbnail and description layout. Because the same view is rebound, bindScrap first restores the
 * sizes, margins and visibilities that the type branches change.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.ui.widget.SpacingItemDecoration;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WriteScrapView extends RelativeLayout{
	final private int typeOne = 1;
	final private int typeTwo = 2;
	final private int typeThree = 3;
	final private int typeFour = 4;

	/**
	 * These four views are public; bindScrap always hides loadingIndicator for a non-null model.
	 */
	public ProgressBar loadingIndicator;
	public TextView titleText;
	public TextView bodyText;
	public ViewGroup innerContainer;
	private List<String> imageUrls;
	private View deleteButton;
	private ViewGroup innerPhotoContainer;
	private ImageView innerPhoto;
	private ImageView playIcon;
	private ImageView musicCover;
	private TextView innerTitleText;
	private CustomEllipsizeTextView innerSubtext;
	private TextView innerLinkText;
	private ViewStub multiImageStub;
	private RecyclerView multiImageList;
	private ScrapActionListener listener;

	public WriteScrapView(Context context) {
		super(context);
		init(context);
	}

	public WriteScrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WriteScrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public interface ScrapActionListener {
		void onDeleteClick();
	}

	public void setListener(ScrapActionListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		// View.inflate returns the root when it attaches to it, so the 9dp bottom padding is set
		// on this view itself.
		inflate(context, R.layout.view_write_scrap, this).setPadding(0, 0, 0, DisplayUtils.dpToPx(9f));

		titleText = (TextView) findViewById(R.id.tv_title);
		deleteButton = findViewById(R.id.btn_delete);
		bodyText = (TextView) findViewById(R.id.tv_story_body);
		innerContainer = (ViewGroup) findViewById(R.id.vg_scrap_inner);
		innerPhotoContainer = (ViewGroup) findViewById(R.id.vg_inner_photo);
		innerPhoto = (ImageView) findViewById(R.id.iv_inner_photo);
		playIcon = (ImageView) findViewById(R.id.iv_icon_play);
		musicCover = (ImageView) findViewById(R.id.iv_music_cover);
		innerTitleText = (TextView) findViewById(R.id.tv_scrap_inner_title);
		innerSubtext = (CustomEllipsizeTextView) findViewById(R.id.tv_scrap_inner_subtext);
		innerLinkText = (TextView) findViewById(R.id.tv_scrap_inner_link);
		multiImageStub = (ViewStub)findViewById(R.id.vs_image_multi_list);
		loadingIndicator = (ProgressBar) findViewById(R.id.pb_object_loading_indicator);

		// Clicks do nothing until setListener is given a non-null listener.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick();
				}
			}
		});
	}

	public final void bindScrap(ScrapModel model) {
		// A null model only empties the stored image URL list, if there is one, and leaves every
		// view as it was.
		if (model == null) {
			if(imageUrls != null) {
				imageUrls.clear();
			}
			return;
		}
		// Resets what the music branch and the non-application path change, namely the subtext top
		// margin and the photo's left margin and size, plus the visibilities the branches below
		// toggle.
		setTopMargin(innerSubtext, getContext().getResources().getDimensionPixelSize(R.dimen.write_scrap_inner_margine_top));
		MarginLayoutParams scrapInnerLp = (MarginLayoutParams) innerPhoto.getLayoutParams();
		scrapInnerLp.leftMargin = DisplayUtils.dpToPx(0.0f);
		scrapInnerLp.width = scrapInnerLp.height = getContext().getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_size);
		innerPhoto.setLayoutParams(scrapInnerLp);
		musicCover.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.GONE);
		innerContainer.setVisibility(View.VISIBLE);
		innerPhoto.setVisibility(View.VISIBLE);
		innerTitleText.setVisibility(View.VISIBLE);
		innerSubtext.setVisibility(View.VISIBLE);
		innerLinkText.setVisibility(View.VISIBLE);

		if (model.application != null) {
			if (model.comment != null) {
				setApplicationScrapAuthorName(model);
				if (! TextUtils.isEmpty(model.comment.text)) {
					bodyText.setVisibility(View.VISIBLE);
					bodyText.setText(model.comment.text);
				} else {
					bodyText.setVisibility(View.GONE);
				}
				// The image strip is a RecyclerView inflated from its ViewStub on the first image
				// scrap and reused afterwards; a new adapter is set on every bind.
				if("image".equals(model.type)) {
					innerContainer.setVisibility(View.GONE);
					if (multiImageList == null) {
						multiImageStub.setLayoutResource(R.layout.include_write_scrap_image_multi_thumbnail);
						multiImageList = (RecyclerView)multiImageStub.inflate();
						multiImageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
						multiImageList.addItemDecoration(new SpacingItemDecoration(8.0F));
					}
					ScrapImageAdapter adapter = new ScrapImageAdapter(getContext());
					multiImageStub.setVisibility(View.VISIBLE);
					multiImageList.setAdapter(adapter);
					if(adapter.items != null) {
						adapter.items.clear();
						adapter.notifyDataSetChanged();
					}
					// Each URL in model.image, which must be non-null here, becomes a MediaModel
					// with its large, medium and original URLs all set to it; the adapter loads
					// largeUrl.
					List<MediaModel> itemArrays = new ArrayList<MediaModel>();
					for(String item : model.image) {
						MediaModel media = new MediaModel();
						media.largeUrl = item;
						media.mediumUrl = item;
						media.originalUrl = item;
						itemArrays.add(media);
					}
					adapter.items = itemArrays;
					adapter.notifyDataSetChanged();
				} else if("video".equals(model.type)) {
					// Video shows only the thumbnail, when there is one, and the play icon; all
					// three inner texts are hidden.
					if (model.getThumbnailUrl() != null) {
						innerPhoto.setVisibility(View.VISIBLE);
						ImageLoader.loadImage(model.getThumbnailUrl(), innerPhoto);
					} else {
						innerPhoto.setVisibility(View.GONE);
					}
					innerTitleText.setVisibility(View.GONE);
					innerSubtext.setVisibility(View.GONE);
					innerLinkText.setVisibility(View.GONE);
					playIcon.setVisibility(View.VISIBLE);
				} else if("music".equals(model.type)) {
					musicCover.setVisibility(View.VISIBLE);
					innerPhotoContainer.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.GONE);
					innerContainer.setBackgroundResource(R.drawable.scrap_bg_write);

					// Music enlarges the photo to 81dp with a 5.5dp left margin; the reset at the
					// top of bindScrap undoes this on the next bind.
					MarginLayoutParams scrapWebSiteInnerPhotoLp = (MarginLayoutParams) innerPhoto.getLayoutParams();
					scrapWebSiteInnerPhotoLp.leftMargin = DisplayUtils.dpToPx(5.5f);
					scrapWebSiteInnerPhotoLp.height = scrapWebSiteInnerPhotoLp.width = DisplayUtils.dpToPx(81);
					innerPhoto.setLayoutParams(scrapWebSiteInnerPhotoLp);

					ImageLoader.loadImage(model.getThumbnailUrl(), innerPhoto);
					innerTitleText.setText(model.title);
					innerSubtext.setText(model.musicArtist);
					innerSubtext.setTextAppearance(getContext(), R.style.Sp12_R);
					if (model.host != null) {
						innerLinkText.setText(model.host);
					} else {
						innerLinkText.setVisibility(View.GONE);
					}
				} else if("website".equals(model.type)) {
					innerSubtext.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.GONE);
					innerContainer.setBackgroundResource(R.drawable.scrap_bg_write);

					if (model.image != null) {
						innerPhotoContainer.setVisibility(View.VISIBLE);

						// /dn/ 으로 시작하는 상대 경로 image url 에는 서버 주소를 앞에 붙인다.
						String imageUrl = model.getThumbnailUrl();
						// getThumbnailUrl must return non-null whenever model.image is set, since
						// startsWith is called on it unchecked.
						ImageLoader.loadImage(imageUrl.startsWith("/dn/") ? AppConfig.suffix + imageUrl : imageUrl, innerPhoto);
					} else {
						innerPhotoContainer.setVisibility(View.GONE);
					}
					innerTitleText.setText(model.title);
					innerSubtext.setText(model.description);
					innerSubtext.setTextAppearance(getContext(), R.style.Sp12_R);
					innerSubtext.setMaxLines(2);
					if (model.host != null) {
						innerLinkText.setText(model.host);
					} else {
						innerLinkText.setVisibility(View.GONE);
					}
				} else if("blank".equals(model.type)) {
					innerContainer.setVisibility(View.GONE);
				}
			} else {
				// An application scrap without a comment only hides the title; no other view is
				// set from the model.
				titleText.setVisibility(View.GONE);
			}
		} else {
			// Non-application scraps put model.title in the outer title rather than the inner one,
			// show up to three description lines with no top margin, and show the play icon only
			// for video.
			if (model.getThumbnailUrl() != null) {
				innerPhoto.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(model.getThumbnailUrl(), innerPhoto);
			} else {
				innerPhoto.setVisibility(View.GONE);
			}

			bodyText.setVisibility(View.GONE);
			innerTitleText.setVisibility(View.GONE);
			if ("video".equals(model.type)) {
				playIcon.setVisibility(View.VISIBLE);
			} else {
				playIcon.setVisibility(View.GONE);
			}

			titleText.setText(model.title);
			innerSubtext.setText(model.description);
			innerSubtext.setMaxLines(3);
			innerSubtext.setVisibility(View.VISIBLE);
			setTopMargin(innerSubtext, 0);
			innerLinkText.setText(model.host);
		}
	}

	private void setApplicationScrapAuthorName(ScrapModel model) {
		// The author name gets the postfix format only when there is no host and requestedUrl
		// starts with the scheme checked here, so requestedUrl must be non-null when host is null;
		// model.comment is non-null by bindScrap's check.
		if(model.host == null && model.requestedUrl.startsWith("kakaostory://")) {
			titleText.setText(getContext().getString(R.string.write_kakao_story_scrap_author_postfix, model.comment.authorName));
		} else {
			titleText.setText(model.comment.authorName);
		}
	}

	public void setDeleteVisibility(int visibility) {
		deleteButton.setVisibility(visibility);
	}

	/**
	 * setLayoutParams reapplies the mutated params so that the new margin takes effect on the next
	 * layout pass.
	 */
	private static void setTopMargin(View view, int topMargin) {
		MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
		lp.topMargin = topMargin;
		view.setLayoutParams(lp);
	}


	/**
	 * Binds MediaModel items to thumbnails; bindScrap assigns items directly, a null list counts
	 * as zero items, and each holder loads its item's largeUrl.
	 */
	static class ScrapImageAdapter extends RecyclerView.Adapter<ScrapImageAdapter.ScrapImageViewHolder> {
		private LayoutInflater inflater;
		List<MediaModel> items;

		static class ScrapImageViewHolder extends RecyclerView.ViewHolder {
			ImageView thumbnail;

			public ScrapImageViewHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView)itemView.findViewById(R.id.iv_feed_image);
			}
		}

		@Override
		public final int getItemCount() {
			return (items != null) ? items.size() : 0;
		}

		@Override
		public final ScrapImageAdapter.ScrapImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new ScrapImageViewHolder(inflater.inflate(R.layout.view_write_scrap_image_item, viewGroup, false));
		}

		@Override
		public final void onBindViewHolder(ScrapImageViewHolder viewHolder, int position) {
			ImageLoader.loadImage(items.get(position).largeUrl, viewHolder.thumbnail);
		}

		public ScrapImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
	}
}
