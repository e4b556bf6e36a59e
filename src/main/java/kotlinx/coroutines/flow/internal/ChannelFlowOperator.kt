package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.withContext

internal abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int
) : ChannelFlow<T>(context, capacity) {

    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path: collect directly when the contexts allow it
        if (capacity == -3) {
            val context = coroutineContext
            val newContext = context + this.context
            // Nothing in the context changes, so the operator runs straight in the caller with no
            // channel.
            if (newContext == context) return flowCollect(collector)
            // Only non-dispatcher elements differ, so the context is switched without a dispatch
            // or a channel.
            if (newContext[ContinuationInterceptor] == context[ContinuationInterceptor])
                return collectWithContextUndispatched(collector, newContext)
        }
        // Any other capacity or dispatcher goes through the channel that ChannelFlow builds.
        return super.collect(collector)
    }

    suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // Emissions are routed back to the caller's original context while upstream runs in
        // newContext.
        val originalContextCollector = collector.withUndispatchedContextCollector(coroutineContext)
        return withContextUndispatched(newContext, threadContextElements(newContext), { this@ChannelFlowOperator.flowCollect(it) }, originalContextCollector)
    }

    override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))

    override fun toString(): String = "$flow -> ${super.toString()}"
}

// Wraps the collector so that each value is emitted in emitContext, the caller's context,
// without a dispatch when only non-dispatcher elements differ.
private fun <T> FlowCollector<T>.withUndispatchedContextCollector(emitContext: CoroutineContext): FlowCollector<T> =
    when (this) {
        is SendingCollector -> this
        else -> object : FlowCollector<T> {
            override suspend fun emit(value: T) =
                withContextUndispatched(emitContext, threadContextElements(emitContext), { v: T -> this@withUndispatchedContextCollector.emit(v) }, value)
        }
    }

// Runs block(value) in newContext; withContext switches without a dispatch when the dispatcher
// stays, and installs the thread context elements that countOrElement counts.
@Suppress("UNUSED_PARAMETER")
private suspend fun <T, V> withContextUndispatched(newContext: CoroutineContext, countOrElement: Any, block: suspend (V) -> T, value: V): T =
    withContext(newContext) { block(value) }
