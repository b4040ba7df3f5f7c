package com.synoren.uid.buffer;

/**
 * Rejected handler when buffer is full
 *
 */
@FunctionalInterface
public interface RejectedPutBufferHandler {

    /**
     * Rejected put operation
     *
     * @param ringBuffer
     * @param uid
     */
    void rejectPutBuffer(RingBuffer ringBuffer, long uid);

}
