// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message.common.inter;

/**
 * Holds the result type handed to tag callbacks.
 */
public interface ITagManager {

    /** Result of a tag operation; the callers read only the success flag passed beside it. */
    class Result {
    }
}
