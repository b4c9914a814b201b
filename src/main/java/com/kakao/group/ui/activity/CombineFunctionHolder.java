package com.kakao.group.ui.activity;


/**
 * Stateless four-argument function shared as one instance. Each argument is cast to Boolean, so
 * any other type throws ClassCastException.
 */
final class CombineFunctionHolder
	implements f.c.g
{
	private static final CombineFunctionHolder instance = new CombineFunctionHolder();

	private CombineFunctionHolder()
	{
	}

	@Override
	public final Object a(Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4)
	{
		return EditDefaultProfileActivity.access$2200((Boolean)paramObject1, (Boolean)paramObject2, (Boolean)paramObject3, (Boolean)paramObject4);
	}

	public static f.c.g getInstance()
	{
		return instance;
	}
}
