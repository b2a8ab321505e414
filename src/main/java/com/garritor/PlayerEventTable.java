/*
 * Reads a FlatBuffers table holding an int code and a string description straight from the buffer;
 * absent fields give 0 and null.
 */
package com.garritor;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PlayerEventTable extends Table {
  public static PlayerEventTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new PlayerEventTable()); }
  /**
   * Sets the caller's buffer to little-endian and adds the root offset stored at position to
   * locate the table.
   */
  public static PlayerEventTable getRootAs(ByteBuffer _bb, PlayerEventTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.initFrom(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public PlayerEventTable initFrom(int _i, ByteBuffer _bb) { initFromBuffer(_i, _bb); return this; }
  public void initFromBuffer(int _i, ByteBuffer _bb) { __reset(_i, _bb); }

  public int code() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String description() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
}
