package f.j;

import f.g_2;

/**
 * Helper methods to create subscriptions.
 * 
 */
public final class d_2
{
	/**
	 * One shared instance; d() is always true and c() does nothing.
	 */
	private static final a_2 a = new a_2();
	
	private d_2()
	{
		throw new IllegalStateException("No instances!");
	}
	  
	public static g_2 a()
	{
		return f.j.a_2.a();
	}
	
	public static g_2 b()
	{
		return a;
	}
	
	public static g_2 a(f.c.a_2 action)
	{
		return f.j.a_2.a(action);
	}
	
	// subscription that is always unsubscribed
	static final class a_2 implements g_2
	{
		@Override
		public final void c() {}
		
		@Override
		public final boolean d()
		{
			return true;
		}
	}
}
