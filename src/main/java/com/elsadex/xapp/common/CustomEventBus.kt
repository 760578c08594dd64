/*
 * Delivers CustomEvent values to callbacks grouped by an owner key and an event type. post emits
 * each event into a shared flow from a coroutine on Dispatchers.IO. A single collector, started in
 * init, gathers the matching callbacks under lockAccessMap and invokes them in turn. register adds
 * callbacks per key and type, and remove drops all of a key's callbacks at once.
 */
package com.elsadex.xapp.common

import java.util.EnumMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object CustomEventBus {
    private val events = MutableSharedFlow<CustomEvent>()
    /**
     * Maps each owner key to its callback lists by type; keys compare by equals, and a callback
     * registered twice is invoked twice.
     */
    private val callBackMap: MutableMap<Any, EnumMap<CustomEvent.Type, MutableList<(CustomEvent) -> Unit>>> = mutableMapOf()

    private val lockAccessMap = ReentrantLock()

    init {
        CoroutineScope(Dispatchers.IO).launch {
            events.collect { event ->
                LogUtil.log("","","receive custom event ["+event+"]")
                // Callbacks are copied while holding the lock and run after it is released, so a
                // callback may call register, remove or post.
                val callBacks = lockAccessMap.withLock {
                    // Callbacks come in key insertion order, then registration order: if key A has
                    // two callbacks for a type and key B has one, the result is A1, A2, B1.
                    callBackMap.flatMap { callBackList ->
                        callBackList.value.filter {
                            it.key == event.type
                        }.flatMap { typeCallBackList ->
                            typeCallBackList.value.toList()
                        }
                    }
                }
                // Callbacks run one after another on the collector coroutine, so a slow callback
                // delays later events.
                callBacks.forEach { callBack ->
                    callBack(event)
                }
            }
        }
    }

    @Synchronized
    fun register(key: Any, type: CustomEvent.Type, callBack: (CustomEvent) -> Unit){
        // Name of the current method, used as the log tag.
        val method = Throwable().stackTrace[0].methodName
        LogUtil.log(this.javaClass.simpleName,method,"start. key[$key], type[$type]")
        lockAccessMap.withLock {
            if(!callBackMap.containsKey(key)){
                callBackMap[key] = EnumMap<CustomEvent.Type,MutableList<(CustomEvent) -> Unit>>(CustomEvent.Type::class.java)
            }
            if(!callBackMap[key]!!.containsKey(type)){
                callBackMap[key]!![type] = mutableListOf()
            }
            callBackMap[key]!![type]!!.add(callBack)
        }
        LogUtil.log(this.javaClass.simpleName,method,"end.")
    }

    @Synchronized
    fun remove(key: Any) {
        val method = Throwable().stackTrace[0].methodName
        LogUtil.log(this.javaClass.simpleName,method,"start. key[$key]")
        lockAccessMap.withLock {
            // An unknown key is ignored, and callbacks already copied for an event in flight still
            // run.
            if(callBackMap.containsKey(key)){
                callBackMap[key]!!.forEach { typeCallBackList ->
                    typeCallBackList.value.clear()
                }
                callBackMap[key]!!.clear()
                callBackMap.remove(key)
            }
        }
        LogUtil.log(this.javaClass.simpleName,method,"end.")
    }

    @Synchronized
    fun post(event: CustomEvent){
        val method = Throwable().stackTrace[0].methodName
        LogUtil.log(this.javaClass.simpleName,method,"start. event[$event]")
        // Each post launches its own coroutine, so events are emitted in scheduling order rather
        // than call order.
        CoroutineScope(Dispatchers.IO).launch {
            events.emit(event)
        }
        LogUtil.log(this.javaClass.simpleName,method,"end.")
    }
}
