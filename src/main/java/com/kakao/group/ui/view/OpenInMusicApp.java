/*
 * Click listener that opens the music item's action URL through IntentUtils, using the given
 * content view only for its Context.
 */
package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.model.MusicModel;
import com.kakao.group.util.IntentUtils;

public class OpenInMusicApp
  implements View.OnClickListener
{
  final ActivityDetailMusicContentView contentView;
  final MusicModel music;

  public OpenInMusicApp(ActivityDetailMusicContentView contentView, MusicModel music)
  {
    this.contentView = contentView;
    this.music = music;
  }
  
  @Override
  public void onClick(View view)
  {
    // The URL is the one the model held when this listener was built; a click runs the call again
    // each time.
    IntentUtils.openUrl(contentView.getContext(), music.actionUrl);
  }
}
