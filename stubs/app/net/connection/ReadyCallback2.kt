// Stand-in for OkHttp's ExchangeFinder (OkHttp 5 internal; the tree names it app.net.connection.ReadyCallback2): finds a connection through its route planner. Kotlin, so that implementers override callContext as a property.
package app.net.connection

interface ReadyCallback2 {
    /** The route planner the connection is found through. */
    val callContext: RoutePlanning

    /** A connection for the call: one of the planner's plans that connected. */
    fun nextResponse(): LiveConnection
}
