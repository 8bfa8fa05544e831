/*
 * A one-method conversion from a value to another type.
 */
package com.bugfender.sdk.internal.core.util;

public interface Converter<F, T> {

    T convert(F value);
}
