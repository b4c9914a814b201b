/*
 * Reads DataInput values least-significant byte first. Shorts and chars join two single bytes by
 * hand. Ints, longs, floats and doubles are read into an 8-byte scratch array that a little-endian
 * ByteBuffer views with absolute gets. readLine may replace in with a PushbackInputStream to give
 * back a lookahead byte. The static readUtf8 decodes UTF-8 from any DataInput using buffers
 * borrowed from BufferPool slot 1.
 */
package app.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * A DataInput that reads multi-byte values with the least-significant
 * byte first.
 */
public class LittleEndianDataInputStream extends FilterInputStream implements DataInput
{
	final protected static int bufferSlot = BufferPool.PoolSlot.slot1;

	protected byte[] bytes = new byte[8];
	protected ByteBuffer byteBuffer = ByteBuffer.wrap( this.bytes ).order( ByteOrder.LITTLE_ENDIAN );
	protected CharBuffer charBuffer;

	public LittleEndianDataInputStream( InputStream in )
	{
		super( in );
	}

	@Override public void readFully( byte[] b ) throws IOException
	{
		readFully( b, 0, b.length );
	}

	@Override public void readFully( byte[] b, int offset, int length ) throws IOException
	{
		while( length > 0 )
		{
			final int nRead = read( b, offset, length );
			if( nRead < 0 )
			{
				throw new EOFException();
			}
			length -= nRead;
			offset += nRead;
		}
	}

	@Override public int skipBytes( int n ) throws IOException
	{
		int totalSkipped = 0;
		while( n > 0 )
		{
			// Stops when skip returns 0 or less, so the result can be below n at end of stream.
			final long nSkipped = skip( n );
			if( nSkipped <= 0 )
				break;
			totalSkipped += nSkipped;
			n -= nSkipped;
		}
		return totalSkipped;
	}

	@Override public boolean readBoolean() throws IOException
	{
		return readByte() != 0;
	}

	@Override public byte readByte() throws IOException
	{
		return (byte) readUnsignedByte();
	}

	@Override public int readUnsignedByte() throws IOException
	{
		final int c = read();
		if( c < 0 )
		{
			throw new EOFException();
		}
		return c;
	}

	@Override public short readShort() throws IOException
	{
		return (short) readUnsignedShort();
	}

	@Override public int readUnsignedShort() throws IOException
	{
		// Java evaluates the operands left to right, so the first byte is the low one: 0x34 then
		// 0x12 give 0x1234.
		return readUnsignedByte() + (readUnsignedByte() << 8);
	}

	@Override public char readChar() throws IOException
	{
		return (char) readUnsignedShort();
	}

	@Override public int readInt() throws IOException
	{
		readFully( this.bytes, 0, 4 );
		return this.byteBuffer.getInt( 0 );
	}

	@Override public long readLong() throws IOException
	{
		readFully( this.bytes, 0, 8 );
		return this.byteBuffer.getLong( 0 );
	}

	@Override public float readFloat() throws IOException
	{
		readFully( this.bytes, 0, 4 );
		return this.byteBuffer.getFloat( 0 );
	}

	@Override public double readDouble() throws IOException
	{
		readFully( this.bytes, 0, 8 );
		return this.byteBuffer.getDouble( 0 );
	}

	@Override public String readLine() throws IOException
	{
		int required = 0;
		// The line buffer is kept between calls; its capacity counts as already reserved, so
		// growth continues from its size.
		if( this.charBuffer != null )
		{
			this.charBuffer.rewind();
			this.charBuffer.limit( this.charBuffer.capacity() );
			required = this.charBuffer.capacity();
		}
		int c;
		while( true )
		{
			c = read();
			if( c < 0 || c == '\n' )
				break;
			// A '\r' ends the line. A following byte other than '\n' is pushed back, wrapping in
			// only once, so the next read sees it.
			if( c == '\r' )
			{
				final int next = read();
				if( next != -1 && next != '\n' )
				{
					if( !(in instanceof PushbackInputStream) )
					{
						in = new PushbackInputStream( in );
					}
					((PushbackInputStream) in).unread( next );
				}
				break;
			}
			// grow the line buffer in steps of 128 chars
			if( this.charBuffer == null || this.charBuffer.remaining() == 0 )
			{
				// The first char allocates 128 chars; the 129th allocates 256 and copies the 128
				// already stored.
				required += 128;
				CharBuffer newCharBuffer = CharBuffer.allocate( required );
				if( this.charBuffer != null )
				{
					this.charBuffer.flip();
					newCharBuffer.put( this.charBuffer );
				}
				this.charBuffer = newCharBuffer;
			}
			this.charBuffer.put( (char) c );
		}
		// Returns null only at end of stream with no chars read; an empty line gives "".
		return c < 0 && (this.charBuffer == null || this.charBuffer.position() == 0)
			? null
			: this.charBuffer == null
				? ""
				: new String( this.charBuffer.array(), 0, this.charBuffer.position() );
	}

	/**
	 * Like DataInputStream.readUTF().  The only difference is reading in the
	 * length bytes takes their endianness into account.
	 */
	@Override public String readUTF() throws IOException
	{
		return DataInputStream.readUTF( this );
	}

	/**
	 * Decodes UTF-8 text: count bytes when count is positive, bytes up to a
	 * zero byte when count is negative.
	 */
	public static String readUtf8( DataInput in, int count ) throws IOException
	{
		BufferPool pool = BufferPool.getInstance();
		ByteBuffer byteBuffer = pool.obtainByteBuffer( bufferSlot, 8192 );
		byte[] byteArray = byteBuffer.array();

		CharsetDecoder utf8Decoder = Charset.forName( "UTF-8" ).newDecoder();
		// For a positive count, the decoder's chars-per-byte estimate sizes the char buffer, which
		// the pool raises to at least 65536.
		int charCapacity = ( count > 0 ) ? (int) ( utf8Decoder.averageCharsPerByte() * count ) + 1 : 1024;
		CharBuffer charBuffer = pool.obtainCharBuffer( bufferSlot, charCapacity );

		try
		{
			while( true )
			{
				// Ends once every requested byte, or the bytes before the zero terminator, has
				// been decoded and nothing is left after compact.
				if( count == 0 && byteBuffer.position() <= 0 )
					break;
				if( count < 0 )
				{
					while( byteBuffer.remaining() > 0 )
					{
						byte b = in.readByte();
						if( b == 0 )
						{
							// Setting count to 0 marks the input complete for the decoder and ends
							// the loop after this round.
							count = 0;
							break;
						}
						byteBuffer.put( b );
					}
					byteBuffer.flip();
				}
				else if( count > 0 )
				{
					int ncopy = Math.min( count, byteBuffer.remaining() );
					// New bytes go after any left by the last compact; limit and rewind then
					// expose both to the decoder.
					in.readFully( byteArray, byteBuffer.position(), ncopy );
					byteBuffer.limit( byteBuffer.position() + ncopy );
					byteBuffer.rewind();
					count -= ncopy;
				}
				else
				{ // count == 0
					byteBuffer.flip();
				}
				// endOfInput is true only when count reaches 0, so a multi-byte sequence split at
				// the buffer's end waits for the next round.
				CoderResult r = utf8Decoder.decode( byteBuffer, charBuffer, count == 0 );
				if( r.isUnderflow() )
				{
					byteBuffer.compact();
					continue;
				}
				else if( r.isOverflow() )
				{
					byteBuffer.compact();
					// On overflow, the chars decoded so far move into a buffer 1024 chars larger.
					CharBuffer newCharBuffer = pool.obtainCharBuffer( bufferSlot, charBuffer.capacity() + 1024 );
					charBuffer.flip();
					newCharBuffer.put( charBuffer );
					charBuffer = newCharBuffer;
					continue;
				}
				else if( r.isError() )
				{
					r.throwException();
				}
			}
			charBuffer.flip();
			return charBuffer.toString();
		}
		finally
		{
			// Both buffers, including a grown char buffer, go back to slot 1 even when decoding
			// throws.
			pool.releaseCharBuffer( bufferSlot, charBuffer );
			pool.releaseByteBuffer( bufferSlot, byteBuffer );
		}
	}
}
