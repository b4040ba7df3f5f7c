package com.synoren.uid;

import com.synoren.uid.exception.UidGenerateException;

/**
 * Represents a unique id generator.
 */
public interface UidGenerator {

    /**
     * Get a unique ID
     *
     * @return UID
     * @throws UidGenerateException
     */
    long getUID() throws UidGenerateException;

    /**
     * Parse the UID into elements which are used to generate the UID. <br>
     * Such as timestamp & workerId & sequence...
     *
     * @param uid
     * @return 将id拆解成多个
     */
    String parseUID(long uid);

}
