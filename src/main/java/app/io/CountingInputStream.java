package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes actually delivered. End of stream (-1) and zero-length results leave the count
 * unchanged.
 */
public class CountingInputStream extends FilterInputStream
{
	protected int count;
	/**
	 * Stays -1 until mark is called, so reset before any mark sets count to -1.
	 */
	protected int markCount = -1;

	public CountingInputStream( InputStream in )
	{
		super( in );
	}

	public final int getCount()
	{
		return this.count;
	}

	@Override public int read() throws IOException
	{
		final int c = super.read();
		if( c >= 0 )
			++this.count;
		return c;
	}

	@Override public int read( byte[] data ) throws IOException
	{
		final int len = super.read( data );
		if( len > 0 )
			this.count += len;
		return len;
	}

	@Override public int read( byte[] data, int offset, int length ) throws IOException
	{
		final int len = super.read( data, offset, length );
		if( len > 0 )
			this.count += len;
		return len;
	}

	@Override public long skip( long n ) throws IOException
	{
		final long len = super.skip( n );
		if( len > 0 )
			this.count += len;
		return len;
	}

	@Override synchronized public void mark( int readLimit )
	{
		this.markCount = this.count;
		super.mark( readLimit );
	}

	@Override synchronized public void reset() throws IOException
	{
		// Reset runs first, so count is restored only if the wrapped stream accepted the reset.
		super.reset();
		this.count = this.markCount;
	}
}
