package com.synoren.uid.buffer;

import java.util.List;

/**
 * Unique ID provider.
 *
 */
@FunctionalInterface
public interface BufferedUidProvider {

    /**
     * Provides a list of unique IDs for the given moment.
     * 
     * @param momentInSecond timestamp in second
     * @return a list of unique IDs
     */
    List<Long> provide(long momentInSecond);

}
