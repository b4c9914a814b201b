package com.kakao.group.ui.activity;

import rx.functions.Func4;


/**
 * Stateless four-argument function shared as one instance; it decides whether the profile edit
 * can be submitted.
 */
final class CombineFunctionHolder
	implements Func4<Boolean, Boolean, Boolean, Boolean, Boolean>
{
	private static final CombineFunctionHolder instance = new CombineFunctionHolder();

	private CombineFunctionHolder()
	{
	}

	@Override
	public final Boolean call(Boolean imageChanged, Boolean profileChanged, Boolean validName, Boolean notEmptyName)
	{
		// image changed, profile changed, valid name, name not empty: some change and a name.
		return (profileChanged || imageChanged || validName) && notEmptyName;
	}

	public static Func4<Boolean, Boolean, Boolean, Boolean, Boolean> getInstance()
	{
		return instance;
	}
}
