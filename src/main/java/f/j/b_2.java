/*
 * Groups subscriptions so that one unsubscribe() releases them all. Once the group is
 * unsubscribed, a subscription added later is unsubscribed at once instead of being stored.
 * unsubscribe() swaps the set out under the lock and unsubscribes the members outside it. Failures
 * are collected and rethrown together through throwIfAny after every member has been tried.
 */
package f.j;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 */
public final class b_2 implements Subscription
{
	private Set<Subscription> b;
	/**
	 * Read without the lock as a fast path, and rechecked inside the lock so an add never slips
	 * into a set that unsubscribe() has already taken.
	 */
	public volatile boolean a;
	
	@Override
	public final boolean isUnsubscribed()
	{
		return a;
	}
	
	public final void a(Subscription s)
	{
		if (s.isUnsubscribed())
		{
			return;
		}
		else
		{
			if (!a)
			{
				synchronized (this)
				{
					if (!a)
					{
						// The set is created on first add, so a group that never held anything
						// skips the loop in unsubscribe(). Adding the same subscription twice
						// keeps one entry.
						if (b == null) {
							b = new HashSet(4);
						}
						b.add(s);
						return;
					}
				}
			}
			s.unsubscribe();		  
		}
	}
	
	public final void b(Subscription s)
	{
		if (a) {
			return;
		}
		boolean unsubscribe = false;
		synchronized (this)
		{
			if ((a) || (b == null)) {
				return;
			}
			unsubscribe = b.remove(s);
			if (!unsubscribe) {
				return;
			}
		}	
		s.unsubscribe();
	}
	
	@Override
	public final void unsubscribe()
	{
		if (a) {
			return;
		}
		Set<Subscription> sub = null;
		synchronized (this)
		{
			if (a) {
				return;
			}
			a = true;
			sub = b;
			b = null;
		}
		if (sub == null) {
			return;
		}
		List<Throwable> es = null;
		for (Subscription s : sub) {
			try
			{
				s.unsubscribe();
			}
			catch (Throwable e)
			{
				if (es == null) {
					es = new ArrayList();
				}
				es.add(e);
			}
		}
		rx.exceptions.Exceptions.throwIfAny(es);
	}
}
