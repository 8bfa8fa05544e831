package com.bugfender.sdk.mapper;

import java.util.List;

/**
 * Converts internal models into request objects, one at a time or as a list.
 */
public interface Mapper<I, O> {
    O transform(I value);

    List<O> transform(List<I> values);
}
