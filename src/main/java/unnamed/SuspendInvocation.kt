/*
 * Stores a service call's arguments so a coroutine can run it later.
 */
package unnamed

class SuspendInvocation(
    private val service: Service,
    private val config: Config,
    private val headers: Map<*, *>,
    private val callback: Callback
) {

    suspend fun invoke(): Any? {
        // Each call re-runs perform with the same stored arguments.
        return service.perform(config, headers, callback)
    }

}
