package f.j;

import f.g_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 */
public final class b_2 implements g_2
{
	private Set<g_2> b;
	public volatile boolean a;
	
	@Override
	public final boolean d()
	{
		return a;
	}
	
	/**
	 * An already unsubscribed subscription is never stored.
	 */
	public final void a(g_2 s)
	{
		if (s.d())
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
						if (b == null) {
							b = new HashSet(4);
						}
						b.add(s);
						return;
					}
				}
			}
			// Reached once the group is unsubscribed, so a late addition is unsubscribed at once.
			s.c();		  
		}
	}
	
	public final void b(g_2 s)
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
			// Only a subscription actually removed is unsubscribed; an unknown one is ignored.
			unsubscribe = b.remove(s);
			if (!unsubscribe) {
				return;
			}
		}	
		s.c();
	}
	
	@Override
	public final void c()
	{
		if (a) {
			return;
		}
		Set<g_2> sub = null;
		synchronized (this)
		{
			if (a) {
				return;
			}
			// The set is detached under the lock, so later add calls cannot reach it.
			a = true;
			sub = b;
			b = null;
		}
		if (sub == null) {
			return;
		}
		// Errors are collected so every member is still unsubscribed when one throws.
		List<Throwable> es = null;
		for (g_2 s : sub) {
			try
			{
				s.c();
			}
			catch (Throwable e)
			{
				if (es == null) {
					es = new ArrayList();
				}
				es.add(e);
			}
		}
		f.b.b_2.a(es);
	}
}
