package f.j;

import f.g_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription that invokes an action when unsubscribed.
 */
public final class a_2 implements g_2
{
	/**
	 * Holds null or an action until unsubscribed, then the marker b, so d() is true only after c()
	 * has run.
	 */
	final AtomicReference<f.c.a_2> a;
	
	public a_2()
	{
		a = new AtomicReference();
	}
	  
	private a_2(f.c.a_2 action)
	{
		this.a = new AtomicReference(action);
	}
  
	public static a_2 a()
	{
		a_2 subscription = new a_2();
		return subscription;
	}
	
	public static a_2 a(f.c.a_2 action)
	{
		a_2 subscription = new a_2(action);
		return subscription;
	}
	
	@Override
	public final boolean d()
	{
		return (a.get() == b);
	}
	
	@Override
	public final void c()
	{
		if (a.get() == b) {
			return;
		}
		// getAndSet to the marker lets only one racing caller receive the action, so it runs at
		// most once.
		f.c.a_2 _action = a.getAndSet(b);
		// Null when created without an action; the marker means another caller already won.
		if ((_action != null) && (_action != b)) {
			_action.a();
		}
	}
	  
	// marker action stored once the subscription is unsubscribed
	static final f.c.a_2 b = new f.c.a_2()
	{
		@Override
		public final void a() {}
	};  
}
