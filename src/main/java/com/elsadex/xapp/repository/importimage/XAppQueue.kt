package com.elsadex.xapp.repository.importimage

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.sync.Semaphore

/**
 * Bounded list of pending requests. Every mutation runs under lockQueue, and the oldest entry sits
 * at index 0.
 */
class XAppQueue {
    private var readRequestQueue: MutableList<Any> = mutableListOf()

    private val lockQueue = ReentrantLock()
    private var isWait: Boolean = false
    var maxQueuingNum = 50
    private val queueSemaphore = Semaphore(1, 1)

    constructor() {
        readRequestQueue = mutableListOf()
    }

    constructor(maxQueuing: Int) {
        maxQueuingNum = maxQueuing
    }

    fun append(o: Any) {
        lockQueue.withLock {
            // Delete if the maximum queuing number is exceeded.
            while (readRequestQueue.size >= maxQueuingNum) {
                readRequestQueue.removeAt(0)
            }

            readRequestQueue.add(o)
        }
    }

    /**
     * Evicts only entries that dispNeedCheck reports as not needed for display. If all are needed,
     * the queue can grow past maxQueuingNum.
     */
    fun append(o: Any, dupCheck: (Any) -> Boolean, dispNeedCheck: (Any) -> Boolean) {
        lockQueue.withLock {
            // Delete if the maximum queuing number is exceeded.
            do {
                var count = 0
                if (readRequestQueue.size >= maxQueuingNum) {
                    // Search for deletable.
                    var deletable = -1
                    for (q in readRequestQueue) {
                        if (dispNeedCheck(q) == false) {
                            deletable = count
                            break
                        }
                        count += 1
                    }
                    if (deletable >= 0) {
                        readRequestQueue.removeAt(deletable)
                    } else {
                        break
                    }
                } else {
                    break
                }
            } while (readRequestQueue.size != count)

            // Synchronize Request waiting.
            var sendSema = false
            // Captured before the add: the semaphore is released only when a waiter is flagged and
            // the queue was empty, so one waiter is woken per empty-to-non-empty transition.
            if ((isWait == true) && (readRequestQueue.size == 0)) {
                sendSema = true
            }

            // Duplication confirmation.
            val fGrep = readRequestQueue.find { dupCheck(it) }
            // dupCheck is tested against the existing entries, not against o. On a duplicate, the
            // method returns without releasing, even if sendSema was set.
            if (fGrep != null) {
                // Duplicate
                return
            }

            readRequestQueue.add(o)

            // Synchronize Request waiting. A permit still unused is not released again.
            if (sendSema == true && queueSemaphore.availablePermits == 0) {
                queueSemaphore.release()
            }
        }
    }

    /**
     * Pops the newest entry, so this end of the queue behaves as a stack (LIFO). Returns null when
     * the queue is empty.
     */
    fun getRequest(): Any? {
        lockQueue.withLock {
            var result: Any? = null
            if (readRequestQueue.count() > 0) {
                // get Last element
                result = readRequestQueue.last()
                // remove Last element
                readRequestQueue.removeAt(readRequestQueue.lastIndex)
            } else {
                print("count 0")
            }

            return result
        }
    }

    /**
     * Removes the entry that compFunc ranks smallest. A positive result means the item beats the
     * current pick. On ties the earliest index wins.
     */
    fun getRequestFirst(compFunc: (Any?, Any?) -> Int): Any? {
        lockQueue.withLock {
            var result: Any? = null
            if (readRequestQueue.count() > 0) {
                if (readRequestQueue.count() == 1) {
                    result = readRequestQueue.removeAt(0)
                } else {
                    // find first element
                    var itemIndex: Int = 0;
                    readRequestQueue.forEachIndexed { index, item ->
                        if (result == null) {
                            result = item
                            itemIndex = index
                        } else {
                            if (compFunc(result, item) > 0) {
                                result = item
                                itemIndex = index
                            }
                        }
                    }

                    // get first element
                    result = readRequestQueue[itemIndex]

                    // remove first element
                    readRequestQueue.removeAt(itemIndex)
                }
            } else {
                print("count 0")
            }

            return result
        }
    }

    /**
     * Returns the number of requests in the queue.
     * @return The number of requests in the queue.
     */
    fun count(): Int {
        // Read without lockQueue, so the value may be stale while another thread mutates the list.
        return readRequestQueue.count()
    }

    /**
     * Clear all requests.
     */
    fun removeAllRequests() {
        lockQueue.withLock {
            readRequestQueue.clear()
        }
    }

    /**
     * Deletes the specified request from the queue.
     */
    fun removeRequest(findFunc: (Any) -> Boolean) {
        lockQueue.withLock {
            // Iterates a reversed copy, so removing from the live list does not disturb the loop.
            // remove() drops the first equal element it finds.
            for (req in readRequestQueue.reversed()) {
                if (findFunc(req)) {
                    readRequestQueue.remove(req)
                }
            }
        }
    }

    /**
     * Get the request in the queue.
     * @return The request in the queue.
     */
    fun readRequest(index: Int): Any? {
        lockQueue.withLock {
            var result: Any? = null
            // Only the upper bound is checked, so a negative index is not guarded here.
            if (readRequestQueue.count() > index) {
                // get element at index
                result = readRequestQueue[index]
            } else {
                print("count 0")
            }

            return result
        }
    }

    /**
     * Change the order of the queue. (Raise the order by delete and enqueue)
     * @param index:Position in queue.
     * @param newRequest:The request to be changed.
     */
    fun changeOrder(index: Int, newRequest: Any) {
        lockQueue.withLock {
            // The entry at index is replaced by newRequest at the tail. That is the end getRequest
            // pops first, which is how this raises the order.
            if (readRequestQueue.count() > index) {
                readRequestQueue.removeAt(index)
                readRequestQueue.add(newRequest)
            } else {
                print("count 0")
            }
        }
    }

    /**
     * Set the waiting state flag. (used to synchronize queues)
     * @param bWait:Request waiting state flag.
     */
    fun setWaitFlag(bWait: Boolean) {
        lockQueue.withLock {
            isWait = bWait
        }
    }
}
