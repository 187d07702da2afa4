package app.network

import j.b0
import j.n0.e_2
import java.util.concurrent.TimeUnit

class HttpClientHolder {

    companion object {
        /**
         * Creates a new [b0] from the default client settings with the given timeout in seconds.
         */
        fun createClient(readTimeoutSeconds: Long): b0 {
            val defaultClient = b0(b0.b())
            val builder = b0.b(defaultClient)
            // Only y changes, and it takes the given seconds. Every other setting comes from a
            // default client. Each call builds a new client.
            builder.y = e_2.a("timeout", readTimeoutSeconds, TimeUnit.SECONDS)
            return b0(builder)
        }

    }
}
