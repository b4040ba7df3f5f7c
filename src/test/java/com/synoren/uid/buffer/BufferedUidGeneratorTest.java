/*
 * Checks the generator: two threads sharing the singleton must get distinct ids that rise within
 * each thread. A newly created bean must parse back to worker 7, sequence 1 and a current
 * timestamp.
 */
package com.synoren.uid.buffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.synoren.uid.UidGenerator;
import com.synoren.uid.example.ExampleApplication;
import com.synoren.uid.utils.JsonUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.LongStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class BufferedUidGeneratorTest {

    @Autowired
    private UidGenerator uidGenerator;

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Test
    void idsFromTwoThreadsAreDistinctAndIncreasePerThread() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Set<Long> all = new HashSet<>();
        // invokeAll waits for both tasks, so every future is done before get.
        for (Future<long[]> future : pool.invokeAll(List.<Callable<long[]>>of(this::takeIds, this::takeIds))) {
            long[] ids = future.get();
            for (int i = 1; i < ids.length; i++) {
                // Ids rise within a thread because take is synchronized and hands out sequences in
                // order, and each refill uses a later second, whose higher time bits outrank any
                // sequence.
                assertTrue(ids[i] > ids[i - 1]);
            }
            Arrays.stream(ids).forEach(all::add);
        }
        pool.shutdown();
        // Each thread takes 3 × 8192 = 24576 ids, so 49152 distinct ids means none was handed out
        // twice across the refills.
        assertEquals(6 << BufferedUidGenerator.SEQ_BITS, all.size());
    }

    private long[] takeIds() {
        return LongStream.range(0, 3 << BufferedUidGenerator.SEQ_BITS).map(i -> uidGenerator.getUID()).toArray();
    }

    @Test
    void parseUIDGivesBackWorkerIdSequenceAndTimestamp() {
        Instant start = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // createBean builds a separate instance with its own empty ring, so its first two ids are
        // sequences 0 and 1 of one second, whatever the shared bean has used.
        UidGenerator fresh = beanFactory.createBean(BufferedUidGenerator.class);
        fresh.getUID();
        Map<String, String> parts = JsonUtils.parseObject(fresh.parseUID(fresh.getUID()), new TypeReference<Map<String, String>>() {});
        assertEquals("7", parts.get("workerId"));
        assertEquals("1", parts.get("sequence"));
        // The refill second is never below the clock's second, so it cannot fall before start.
        assertFalse(Instant.parse(parts.get("timestamp")).isBefore(start));
    }
}
