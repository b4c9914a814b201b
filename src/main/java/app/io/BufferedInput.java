/*
 * Buffers reads from another stream through a byte array borrowed from the per-thread BufferPool
 * in slot 2, and supports mark and reset on the buffered bytes. Reads drain the bytes between pos
 * and limit and call fillBuffer when none are left. close hands the buffer back to the pool before
 * closing the source.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BufferedInput extends InputStream
{
	final protected static int bufferSlot = BufferPool.PoolSlot.slot2;

	protected int pos;
	protected int limit;
	protected int markPos = -1;
	protected final byte[] bytes;
	protected final ByteBuffer buffer;
	protected final BufferPool pool;
	protected final InputStream source;

	public BufferedInput( InputStream source )
	{
		this( source, (byte)0 );
	}

	private BufferedInput( InputStream source, byte collision )
	{
		this.source = source;
		pool = BufferPool.getInstance();
		// The pool raises this request to at least 65536 bytes.
		buffer = pool.obtainByteBuffer( bufferSlot, 8192 );
		bytes = this.buffer.array();
	}

	@Override public void close() throws IOException
	{
		pool.releaseByteBuffer( bufferSlot, buffer );
		source.close();
		super.close();
	}

	private void fillBuffer() throws IOException
	{
		// Without a mark, the buffer refills from index 0; with a mark, new data goes after pos so
		// the marked bytes stay available.
		if( markPos < 0 )
		{
			pos = 0;
		}
		else if( pos >= bytes.length )
		{
			// When the buffer is full, the marked bytes move to the front: markPos 60000 and pos
			// 65536 keep 5536 bytes. A mark at 0 cannot be kept, so it is dropped and a later
			// reset throws.
			if( markPos > 0 )
			{
				int saveBytes = pos - markPos;
				System.arraycopy( bytes, markPos, bytes, 0, saveBytes );
				this.pos = saveBytes;
				markPos = 0;
			}
			else
			{
				markPos = -1;
				pos = 0;
			}
		}
		limit = pos;
		int nRead = source.read( bytes, pos, bytes.length - pos );
		if( nRead > 0 )
			limit += nRead;
	}

	@Override public int read() throws IOException
	{
		if( pos >= limit )
		{
			fillBuffer();
			if( pos >= limit )
				return -1;
		}
		return bytes[pos++] & 0xFF;
	}

	@Override public int read( byte[] b, int offset, int len ) throws IOException
	{
		if( len == 0 )
			return 0;

		int total = 0;
		// Refills until len bytes are copied, returning the partial count at end of stream and -1
		// only if nothing was copied.
		while( len > 0 )
		{
			int remaining = limit - pos;
			if( remaining <= 0 )
			{
				fillBuffer();
				remaining = limit - pos;
				if( remaining <= 0 )
					return total == 0 ? -1 : total;
			}
			if( remaining >= len )
				remaining = len;
			System.arraycopy( bytes, pos, b, offset, remaining );
			offset += remaining;
			pos += remaining;
			len -= remaining;
			total += remaining;
		}
		return total;
	}

	@Override public long skip( long count ) throws IOException
	{
		if( count <= 0 )
		{
			count = 0;
		}
		else
		{
			long remaining = limit - pos;
			// Skips at most the buffered bytes; with none buffered it skips on the source
			// directly.
			if( remaining <= 0 )
				count = source.skip( count );
			else
			{
				if( remaining < count )
					count = remaining;
				pos += count;
			}
		}
		return count;
	}

	@Override public boolean markSupported()
	{
		return true;
	}

	@Override public void mark( int readLimit )
	{
		markPos = pos;
	}

	@Override public void reset() throws IOException
	{
		if( markPos < 0 )
			throw new IOException( "Invalid mark" );
		pos = markPos;
	}
}
