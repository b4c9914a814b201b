package app.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class LittleEndianDataInputStreamTest {

    @Test
    public void readsHeaderFieldsLeastSignificantByteFirst() throws IOException {
        byte[] frame = {0x01, 0x00, 0x00, 0x00, 0x34, 0x12, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0x7f};
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(new ByteArrayInputStream(frame));
        assertEquals(1, in.readInt());
        assertEquals(0x1234, in.readShort());
        assertEquals(Integer.MAX_VALUE, in.readInt());
    }

    @Test(expected = EOFException.class)
    public void shortFrameEndsWithEof() throws IOException {
        new LittleEndianDataInputStream(new ByteArrayInputStream(new byte[] {1, 2})).readInt();
    }
}
