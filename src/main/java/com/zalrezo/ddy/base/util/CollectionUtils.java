/*
 * Collection helpers that forward to blankj CollectionUtils and define their own Predicate, so
 * callers need not import the blankj type.
 */
package com.zalrezo.ddy.base.util;

import java.util.Collection;

/** 集合工具，委托 blankj CollectionUtils */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Has a single method, so a lambda can implement it.
     */
    public interface Predicate<E> {
        boolean evaluate(E item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return com.blankj.utilcode.util.CollectionUtils.isEmpty(collection);
    }

    /** 就地移除不满足 predicate 的元素 */
    public static <E> void filter(Collection<E> collection, final Predicate<E> predicate) {
        // A null predicate returns at once and leaves the collection untouched.
        if (predicate == null) return;
        // The method reference adapts this Predicate into blankj's own predicate type.
        com.blankj.utilcode.util.CollectionUtils.filter(collection, predicate::evaluate);
    }
}
