// Stand-in for the platform's hidden Predicate interface, which app code compiles against.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
