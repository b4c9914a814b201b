package f.j;

import f.g_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription whose inner subscription can be replaced; a replaced subscription is not unsubscribed.
 */
public final class c_2 implements g_2
{
	/**
	 * Starts not unsubscribed, holding an empty subscription.
	 */
	final AtomicReference<a_2> a = new AtomicReference(
			new a_2(false, d_2.a()));
	
	@Override
	public final boolean d()
	{
		return this.a.get().a;
	}
	
	@Override
	public final void c()
	{
		AtomicReference<a_2> localState = this.a;
		a_2 oldState;
		a_2 newState;
		do
		{
			oldState = localState.get();
			if (oldState.a) {
				return;
			}
			// Keeps the current inner subscription so it can be unsubscribed once the swap wins.
			newState = new a_2(true, oldState.b);
		} while (!localState.compareAndSet(oldState, newState));
		// Runs outside the retry loop, so only the thread whose swap succeeded calls it.
		oldState.b.c();
	}
	
	public final void a(g_2 subscription)
	{
		if (subscription == null) {
			throw new IllegalArgumentException("Subscription can not be null");
		}
		AtomicReference<a_2> localState = this.a;
		a_2 oldState;
		a_2 newState;
		do
		{
			oldState = localState.get();
			if (oldState.a)
			{
				// Setting after unsubscribe unsubscribes the new subscription immediately.
				subscription.c();
				return;
			}
			// The previous inner subscription is dropped without being unsubscribed.
			newState = new a_2(oldState.a, subscription);
		} while (!localState.compareAndSet(oldState, newState));
	}
	
	private static final class a_2
	{
	  final boolean a;
	  final g_2 b;
	  
	  a_2(boolean unsubscribed, g_2 subscription)
	  {
	    this.a = unsubscribed;
	    this.b = subscription;
	  }
	}  
}
