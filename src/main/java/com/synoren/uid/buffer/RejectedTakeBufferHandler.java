package com.synoren.uid.buffer;

/**
 * Rejected handler when buffer is empty
 *
 */
@FunctionalInterface
public interface RejectedTakeBufferHandler {

    /**
     * Rejected take operation
     *
     * @param ringBuffer
     */
    void rejectTakeBuffer(RingBuffer ringBuffer);

}
