/*
 * Reverses the byte order of an int, so 0x11223344 becomes 0x44332211.
 */
package app.io;

public class ByteSwapper
{
	public static int reverseBytes( int i )
	{
		return (i & 0xFF) << 24 | 0 | (i & 0xFF00) << 8 | (i & 0xFF0000) >> 8 & 0xFF00 | (i & 0xFF000000) >> 24 & 0xFF;
	}
}
