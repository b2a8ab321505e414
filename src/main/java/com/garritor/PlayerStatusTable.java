/*
 * Reads a FlatBuffers table with one int value straight from the buffer, returning 0 when the
 * field is absent.
 */
package com.garritor;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PlayerStatusTable extends Table {
  public static PlayerStatusTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new PlayerStatusTable()); }
  /**
   * Switches the caller's buffer to little-endian; the overload taking obj reuses that object
   * instead of allocating.
   */
  public static PlayerStatusTable getRootAs(ByteBuffer _bb, PlayerStatusTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.initFrom(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public PlayerStatusTable initFrom(int _i, ByteBuffer _bb) { initFromBuffer(_i, _bb); return this; }
  public void initFromBuffer(int _i, ByteBuffer _bb) { __reset(_i, _bb); }

  public int value() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
