/*
 * Inflates the album detail layout into this vertical LinearLayout, keeps the inflated album frame
 * in a public field with list type 2, and sets the detail background color.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.kakao.group.R;

public class AlbumDetailView extends LinearLayout {

	public AlbumDetailView(Context context) {
		super(context);
		inflate(context, R.layout.view_activity_detail_album, this);
		albumList = (AlbumListItemFrameView) findViewById(R.id.vg_album);
		albumList.setListType(2);
		setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));
		setOrientation(VERTICAL);
	}

	public AlbumListItemFrameView albumList;

}
