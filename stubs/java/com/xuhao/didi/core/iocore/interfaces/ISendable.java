// Stand-in for OkSocket's ISendable (com.tonystark.android:socket, not served): only the members this app calls.
package com.xuhao.didi.core.iocore.interfaces;

/**
 * Something that can be written to a socket as raw bytes.
 */
public interface ISendable {

    byte[] parse();
}
