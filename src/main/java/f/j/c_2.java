/*
 * Holds one replaceable subscription inside an immutable state object that is swapped by
 * compare-and-set, so setting and unsubscribing can race without a lock. Replacing the held
 * subscription leaves the old one running. Unsubscribing marks the state and unsubscribes only the
 * subscription held at that moment, and any subscription set afterwards is unsubscribed
 * immediately.
 */
package f.j;

import rx.Subscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription whose inner subscription can be replaced; a replaced subscription is not unsubscribed.
 */
public final class c_2 implements Subscription
{
	/**
	 * Starts with a fresh action subscription from d_2.a(), so unsubscribe() always has a non-null
	 * subscription to call.
	 */
	final AtomicReference<a_2> a = new AtomicReference(
			new a_2(false, d_2.a()));
	
	@Override
	public final boolean isUnsubscribed()
	{
		return this.a.get().a;
	}
	
	@Override
	public final void unsubscribe()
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
			newState = new a_2(true, oldState.b);
		} while (!localState.compareAndSet(oldState, newState));
		// Runs after the swap has succeeded, so only the thread that flipped the flag
		// unsubscribes.
		oldState.b.unsubscribe();
	}
	
	public final void a(Subscription subscription)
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
				subscription.unsubscribe();
				return;
			}
			newState = new a_2(oldState.a, subscription);
		} while (!localState.compareAndSet(oldState, newState));
	}
	
	private static final class a_2
	{
	  final boolean a;
	  final Subscription b;
	  
	  a_2(boolean unsubscribed, Subscription subscription)
	  {
	    this.a = unsubscribed;
	    this.b = subscription;
	  }
	}  
}
