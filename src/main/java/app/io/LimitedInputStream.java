/*
 * Exposes at most limit bytes of the wrapped stream and counts every byte read or skipped in
 * count. Once count reaches limit, or the wrapped stream has returned -1, reads report end of
 * stream without calling it again. mark and reset save and restore count together with the wrapped
 * stream's position.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream
{
	protected int markCount;
	protected int count = 0;
	protected boolean eof = false;
	protected final int limit;

	public LimitedInputStream( InputStream in, int length )
	{
		super( in );
		this.limit = length;
	}

	@Override public synchronized int read() throws IOException
	{
		final int c;
		if( eof || this.count >= this.limit )
		{
			c = -1;
		}
		else
		{
			c = super.read();
			if( c == -1 )
			{
				eof = true;
			}
			else
			{
				++this.count;
			}
		}
		return c;
	}

	@Override public int read( byte[] b ) throws IOException
	{
		return read( b, 0, b.length );
	}

	@Override public int read( byte[] b, int offset, int length ) throws IOException
	{
		final int nRead;
		if( eof || this.count >= this.limit )
		{
			nRead = -1;
		}
		else
		{
			// Asks for no more than the bytes left: limit 100, count 90 and length 50 read at most
			// 10.
			nRead = super.read( b, offset, Math.min( length, this.limit - this.count ) );
			if( nRead == -1 )
			{
				eof = true;
			}
			else
			{
				this.count += nRead;
			}
		}
		return nRead;
	}

	@Override public long skip( long n ) throws IOException
	{
		// Skip is capped the same way and its result is added to count.
		final long nSkipped = super.skip( Math.min( n, this.limit - this.count ) );
		this.count += nSkipped;
		return nSkipped;
	}

	@Override public int available() throws IOException
	{
		return Math.min( super.available(), this.limit - this.count );
	}

	@Override public void mark( int readLimit )
	{
		this.markCount = this.count;
		super.mark( readLimit );
	}

	@Override public void reset() throws IOException
	{
		// count rolls back only when the wrapped stream reports mark support.
		if( super.markSupported() )
		{
			this.count = this.markCount;
		}
		super.reset();
	}
}
