/*
 * Keeps one reusable ByteBuffer and one CharBuffer per numbered slot for each thread, so repeated
 * stream and decoding work can reuse large heap buffers. Callers obtain a buffer for a slot, use
 * it, then release it back to the same slot. While a cached buffer is handed out its slot is
 * empty, so two users of one slot never share it. Each thread's pool is held softly and is rebuilt
 * after the garbage collector clears it.
 */
package app.io;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class BufferPool
{
	public static final class PoolSlot
	{
		public static final int
			slot1 = 1,
			slot2 = 2,
			slot3 = 3,
			slot4 = 4,
			slot5 = 5,
			slot6 = 6,
			slot7 = 7,
			slot8 = 8,
			slot9 = 9,
			slot10 = 10;

		private static final int[] slotValues = {
			slot1,
			slot2,
			slot3,
			slot4,
			slot5,
			slot6,
			slot7,
			slot8,
			slot9,
			slot10,
		};

		public static int[] slots()
		{
			return slotValues.clone();
		}

		protected PoolSlot()
		{
		}
	}

	final protected static ThreadLocal<SoftReference<BufferPool>> instancePool = new ThreadLocal<SoftReference<BufferPool>>();

	/**
	 * Both arrays are indexed by slot minus one, so slot numbers outside 1..10 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected ByteBuffer[] byteBuffers = new ByteBuffer[PoolSlot.slots().length];
	protected CharBuffer[] charBuffers = new CharBuffer[PoolSlot.slots().length];

	public static BufferPool getInstance()
	{
		SoftReference<BufferPool> ref = instancePool.get();
		BufferPool instance = ref == null ? null : ref.get();
		if( instance == null )
		{
			instance = new BufferPool();
			instancePool.set( new SoftReference<BufferPool>( instance ) );
		}
		return instance;
	}

	protected BufferPool()
	{
	}

	public final CharBuffer obtainCharBuffer( int slot, int capacity )
	{
		final int minimumCapacity = 65536;
		// Small requests are raised to 65536, so asking for 8192 still yields a 65536-char buffer.
		capacity = Math.max( capacity, minimumCapacity );
		CharBuffer charBuffer;
		charBuffer = this.charBuffers[slot - 1];
		// A cached buffer that is too small stays in its slot and a fresh one is allocated
		// instead.
		if( charBuffer == null || charBuffer.capacity() < capacity )
		{
			charBuffer = CharBuffer.allocate( capacity );
		}
		else
		{
			this.charBuffers[slot - 1] = null;
			charBuffer.clear();
		}
		return charBuffer;
	}

	public final void releaseCharBuffer( int slot, CharBuffer charBuffer )
	{
		// Release overwrites whatever buffer the slot already holds.
		this.charBuffers[slot - 1] = charBuffer;
	}

	public final ByteBuffer obtainByteBuffer( int slot, int capacity )
	{
		final int minimumCapacity = 65536;
		capacity = Math.max( capacity, minimumCapacity );
		ByteBuffer byteBuffer;
		byteBuffer = this.byteBuffers[slot - 1];
		if( byteBuffer == null || byteBuffer.capacity() < capacity )
		{
			byteBuffer = ByteBuffer.allocate( capacity );
		}
		else
		{
			this.byteBuffers[slot - 1] = null;
			byteBuffer.clear();
		}
		return byteBuffer;
	}

	public final void releaseByteBuffer( int slot, ByteBuffer byteBuffer )
	{
		this.byteBuffers[slot - 1] = byteBuffer;
	}
}
