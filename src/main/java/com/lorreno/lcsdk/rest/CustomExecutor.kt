/*
 * A lazily created, process-wide thread pool that runs submitted Callable or Runnable tasks and
 * returns their Futures. Core size is twice the processor count plus one, and the maximum is
 * sixteen times plus one. The queue is bounded, and when threads and queue are full the oldest
 * queued task is dropped to admit the new one.
 */
package com.lorreno.lcsdk.rest

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CustomExecutor private constructor() {

    /**
     * With 4 processors this gives 9 core threads, up to 65 threads, and a queue of 10. Extra
     * threads start only once the queue is full, and they exit after 3 idle seconds.
     */
    private val mThreadPool: ExecutorService =
        ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 2 + 1,
            Runtime.getRuntime().availableProcessors() * 16 + 1,
            3,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(Runtime.getRuntime().availableProcessors() * 2 + 2),
            ThreadPoolExecutor.DiscardOldestPolicy()
        )

    fun <T> sumbit(task: Callable<T>): Future<T> {
        return mThreadPool.submit(task)
    }

    fun sumbit(task: Runnable): Future<*> {
        return mThreadPool.submit(task)
    }

    companion object {

        /**
         * Volatile is needed so the first, unsynchronized null check in getInstance never sees a
         * half-built instance.
         */
        @Volatile
        private var sInstance: CustomExecutor? = null

        @JvmStatic
        fun getInstance(): CustomExecutor {
                if (null == sInstance) {
                    synchronized(CustomExecutor::class.java) {
                        if (null == sInstance) {
                            sInstance = CustomExecutor()
                        }
                    }
                }
                // The !! cannot throw here, because sInstance is only ever assigned a non-null
                // value.
                return sInstance!!
            }
    }
}
