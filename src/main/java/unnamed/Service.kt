package unnamed

/** Performs a call; its caller hands it in, with the call's config, headers and callback. */
interface Service {
    suspend fun perform(config: Config, headers: Map<*, *>, callback: Callback): Any?
}

interface Config

interface Callback
