/*
 * One shared, stateless Runnable that shows the poor-network error toast each time it runs;
 * getInstance returns that same instance every time.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;


final class PoorNetworkToast
	implements Runnable
{
	private static final PoorNetworkToast instance = new PoorNetworkToast();

	@Override
	public final void run()
	{
		DialogHelper.showToast(R.string.error_message_for_poor_network);
	}

	private PoorNetworkToast()
	{
	}

	public static Runnable getInstance()
	{
		return instance;
	}
}
