/*
 * Serves an InputStream over part of a byte array, reading in place rather than from a copy.
 * Reads, skips and marks only move pos within the range from offset to end. close does nothing, so
 * the stream can be reset and read again after it reaches the end.
 */
package app.io;

import java.io.InputStream;

public class ArrayInput extends InputStream
{
	protected int markPos;
	protected final byte[] bytes;
	protected int pos;
	protected int end;

	public ArrayInput( byte[] bytes, int offset, int length )
	{
		this.bytes = bytes;
		pos = offset;
		// end is clamped to the array length, so a length that is too long cannot make reads run
		// past the array.
		end = Math.min( offset + length, bytes.length );
		// With no mark() call, reset() goes back to the starting offset.
		markPos = offset;
	}

	@Override public int read()
	{
		// Masking with 0xFF keeps byte values in 0..255, so -1 only ever means end of data.
		return pos >= end ? -1 : bytes[pos++] & 0xFF;
	}

	@Override public int read( byte[] b, int offset, int len )
	{
		int numBytes = -1;
		if( pos < end )
		{
			numBytes = end - pos;
			if( len >= numBytes )
				len = numBytes;
			System.arraycopy( bytes, pos, b, offset, len );
			pos += len;
			numBytes = len;
		}
		return numBytes;
	}

	@Override public long skip( long count )
	{
		if( count <= 0 )
		{
			count = 0;
		}
		else
		{
			int remaining = end - pos;
			if( remaining <= 0 )
				count = 0;
			else
			{
				if( remaining < count )
					count = remaining;
				pos += count;
			}
		}
		return count;
	}

	@Override public int available()
	{
		return end - pos;
	}

	@Override public boolean markSupported()
	{
		return true;
	}

	@Override public void mark( int readLimit )
	{
		markPos = pos;
	}

	@Override public void reset()
	{
		pos = markPos;
	}

	@Override public void close()
	{
	}
}
