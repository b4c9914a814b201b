package f.j;

import rx.Subscription;

/**
 * Helper methods to create subscriptions.
 * 
 */
public final class d_2
{
	/**
	 * One shared instance; isUnsubscribed() is always true and unsubscribe() does nothing.
	 */
	private static final a_2 a = new a_2();
	
	private d_2()
	{
		throw new IllegalStateException("No instances!");
	}
	  
	public static Subscription a()
	{
		return f.j.a_2.a();
	}
	
	public static Subscription b()
	{
		return a;
	}
	
	public static Subscription a(rx.functions.Action0 action)
	{
		return f.j.a_2.a(action);
	}
	
	// subscription that is always unsubscribed
	static final class a_2 implements Subscription
	{
		@Override
		public final void unsubscribe() {}
		
		@Override
		public final boolean isUnsubscribed()
		{
			return true;
		}
	}
}
