/*
 * Fills a GroupEditLayout with cover choices, taken from GroupResourceCache when it is fresh, or
 * else fetched as resource icons over HTTP by a background task that refreshes the cache. While
 * fetching, only the loading view is shown. The controller also answers its screen name by asking
 * listener, and serves as the ScreenNamed owner of the fetch task. createMenuItem builds an
 * always-shown menu item whose enabled state follows whether the layout's name is empty.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupResourceCache;
import com.kakao.group.io.dto.GroupResourceIconsResponse;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.ui.layout.GroupEditLayout;

import java.util.ArrayList;
import java.util.List;

public class CoverListController
	implements ScreenNamed
{
	Activity activity;
	ScreenNamed listener;
	GroupEditLayout layout;

	public CoverListController(Activity activity, ScreenNamed listener, GroupEditLayout layout)
	{
		this.activity = activity;
		this.listener = listener;
		this.layout = layout;
	}

	// Returns true when the cached covers were applied right away; otherwise shows loading and fetches them.
	public final boolean load()
	{
		// Position into the cache's sparse resource map, used only in the cached branch.
		int index = 0;
		boolean applied;
		if (GroupResourceCache.getInstance().needsRefresh())
		{
			// The pager and retry button are gone, so they take no space.
			layout.coverLoadingView.setVisibility(View.VISIBLE);
			layout.viewPager.setVisibility(View.GONE);
			layout.coverRetryButton.setVisibility(View.GONE);
			new AbstractTask(this, TaskType.GET_GROUP_RESOURCE_ICONS)
			{
				@Override
				public final Object execute()
					throws Throwable
				{
					// Both path segments come from EncodedConstants; they are joined and then
					// turned into a full API URL.
					String path = UrlBuilder.joinPath(EncodedConstants.encodedString68, EncodedConstants.encodedString69);
					GroupResourceIconsResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(path), null, GroupResourceIconsResponse.class)).body;
					// The cache is filled inside execute, so what is stored matches the response
					// the task returns.
					GroupResourceCache.getInstance().update(response.toResourceIconList(), response.decorators);
					return response;
				}
			}.start();
			// False tells the caller nothing was applied yet; the covers come only after the task
			// finishes.
			applied = false;
		}
		else
		{
			List<GroupCoverModel> covers = GroupResourceCache.getInstance().getCovers();
			GroupResourceCache cache = GroupResourceCache.getInstance();
			List resources = new ArrayList();
			// Copies the map's values by position through valueAt into a plain list; an empty map
			// gives an empty list.
			while (index < cache.resources.size())
			{
				resources.add(cache.resources.valueAt(index));
				index += 1;
			}
			layout.setCoverOptions(covers, resources);
			applied = true;
		}
		return applied;
	}

	@Override
	public final String getScreenName()
	{
		return listener.getScreenName();
	}

	public final MenuItem createMenuItem(Menu menu, int titleResId)
	{
		// Adds a menu item with id 100 and order 1, titled from the string resource titleResId.
		MenuItem item = menu.add(0, 100, 1, titleResId);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// The item stays disabled while the layout's name is empty.
		item.setEnabled(!layout.isNameEmpty());
		return item;
	}
}
