package com.garritor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the FlatBuffers tables read here (PlayerEventTable, PlayerStatusTable). a is the
 * table's position in the buffer b; a table starts with an int offset back to its vtable, whose
 * first short is the vtable size and whose later shorts are the fields' offsets in the table.
 */
public class c {
    protected int a;
    protected ByteBuffer b;
    private int vtableStart;
    private int vtableSize;

    /** 指向 bb 中位置 i 的表 */
    protected void a(int i, ByteBuffer bb) {
        b = bb;
        if (bb != null) {
            a = i;
            vtableStart = a - bb.getInt(a);
            vtableSize = bb.getShort(vtableStart);
        } else {
            a = 0;
            vtableStart = 0;
            vtableSize = 0;
        }
    }

    /** Offset of a field from the table start, read from the vtable; 0 when the field is absent. */
    protected int a(int vtableOffset) {
        return vtableOffset < vtableSize ? b.getShort(vtableStart + vtableOffset) : 0;
    }

    /** The UTF-8 string referenced at offset: an int offset to an int length and the bytes. */
    protected String b(int offset) {
        offset += b.getInt(offset);
        int length = b.getInt(offset);
        byte[] bytes = new byte[length];
        ByteBuffer dup = b.duplicate();
        dup.position(offset + 4);
        dup.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
