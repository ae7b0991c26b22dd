/*
 * Asks a peer app's model store provider (see Body) for its models. withClient checks that the
 * provider belongs to the peer, acquires it, runs the block on a PeerClient and releases it;
 * PeerClient.list() reads the peer's listing, each row as a map of column name to value.
 */
package app.peers

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor

class PeerSurface(private val context: Context) {

    /** Throws IllegalStateException when the peer has no model store of its own. */
    fun <T> withClient(packageName: String, block: PeerClient.() -> T): T {
        val authority = Body.peerAuthority(context, packageName)
            ?: throw IllegalStateException("no model store in $packageName")
        val client = context.contentResolver.acquireUnstableContentProviderClient(authority)
            ?: throw IllegalStateException("no model store in $packageName")
        try {
            return PeerClient(client, packageName).block()
        } finally {
            client.close()
        }
    }
}

class PeerClient(private val client: ContentProviderClient, private val packageName: String) {

    /** The peer's model rows; a provider that gives no cursor has none. */
    fun list(): List<Any?> {
        val cursor = client.query(Body.modelsUri(packageName), null, null, null, null) ?: return emptyList()
        return cursor.use { c ->
            val rows = ArrayList<Any?>()
            while (c.moveToNext()) {
                val row = LinkedHashMap<String, Any?>()
                for (i in 0 until c.columnCount) {
                    row[c.getColumnName(i)] = when (c.getType(i)) {
                        Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
                        Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                        Cursor.FIELD_TYPE_STRING -> c.getString(i)
                        Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
                        else -> null
                    }
                }
                rows.add(row)
            }
            rows
        }
    }
}
