// Stand-in for OkHttp's RealConnection (the tree names it app.net.connection.LiveConnection): an established connection. Only the type is used.
package app.net.connection;

public interface LiveConnection {
}
