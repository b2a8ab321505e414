package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PlayerStatusTable extends c {
  public static PlayerStatusTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new PlayerStatusTable()); }
  public static PlayerStatusTable getRootAs(ByteBuffer _bb, PlayerStatusTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.initFrom(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public PlayerStatusTable initFrom(int _i, ByteBuffer _bb) { initFromBuffer(_i, _bb); return this; }
  public void initFromBuffer(int _i, ByteBuffer _bb) { a(_i, _bb); }

  /**
   * When the lookup gives 0, this returns 0, so an absent value and a stored 0 read the same.
   */
  public int value() { int o = a(4); return o != 0 ? b.getInt(o + a) : 0; }
}
