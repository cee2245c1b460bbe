/*
 * Stand-in for the platform interface that Fresco 0.14.1 uses and that Android removed at API 30,
 * so that Fresco starts under Robolectric's SDK 35.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
