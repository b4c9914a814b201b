package f.j;

import rx.Subscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription that invokes an action when unsubscribed.
 */
public final class a_2 implements Subscription
{
	/**
	 * Holds null or an action until unsubscribed, then the marker b, so isUnsubscribed() is true only after unsubscribe()
	 * has run.
	 */
	final AtomicReference<rx.functions.Action0> a;
	
	public a_2()
	{
		a = new AtomicReference();
	}
	  
	private a_2(rx.functions.Action0 action)
	{
		this.a = new AtomicReference(action);
	}
  
	public static a_2 a()
	{
		a_2 subscription = new a_2();
		return subscription;
	}
	
	public static a_2 a(rx.functions.Action0 action)
	{
		a_2 subscription = new a_2(action);
		return subscription;
	}
	
	@Override
	public final boolean isUnsubscribed()
	{
		return (a.get() == b);
	}
	
	@Override
	public final void unsubscribe()
	{
		if (a.get() == b) {
			return;
		}
		// getAndSet to the marker lets only one racing caller receive the action, so it runs at
		// most once.
		rx.functions.Action0 _action = a.getAndSet(b);
		// Null when created without an action; the marker means another caller already won.
		if ((_action != null) && (_action != b)) {
			_action.call();
		}
	}
	  
	// marker action stored once the subscription is unsubscribed
	static final rx.functions.Action0 b = new rx.functions.Action0()
	{
		@Override
		public final void call() {}
	};  
}
