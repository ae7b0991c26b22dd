/*
 * Builds one value per call, picked by kind: a list of per-peer maps, a renderer, or the default
 * display. For the peer listing, the known peers other than this app are looked up in the package
 * manager and signature-checked. The verified peers are then queried in parallel on a shared
 * executor. Their answers are collected in the original order under one overall five-second
 * budget, so a slow peer shortens the wait left for the peers after it.
 */
package app.peers

import G.ArRenderer
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.WindowManager
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Initializer that builds one of several context-bound values, chosen by [kind]:
 * 0 lists the peer apps, 1 creates an [ArRenderer], anything else returns the default display.
 */
class PeersTask(private val context: Context, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Peer listing
            val pm = context.packageManager
            // Debuggable builds also list the debug peers.
            val allPeers =
                if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    (PeerVerifier.trustedApps + PeerVerifier.testApps) as List<ModelGroup>
                else PeerVerifier.trustedApps as List<ModelGroup>

            val visible = allPeers
                .filter { it.packageName != context.packageName }

            val rows = visible.map { peer ->
                val lastUpdateTime =
                    try { pm.getPackageInfo(peer.packageName, 0).lastUpdateTime }
                    catch (e: PackageManager.NameNotFoundException) { -1L }
                val installed = lastUpdateTime >= 0
                // The && short-circuits, so fingerprints are loaded and signatures compared only
                // for installed peers.
                val signatureOk = installed &&
                    PeerVerifier.hasTrustedSignature(context, peer.packageName, PeerVerifier.loadPeerFingerprints(context, peer))
                // The -1 sentinel from a failed lookup is clamped to 0, so an uninstalled peer
                // reports lastUpdateTime 0.
                PeerRow(peer, installed, signatureOk, max(lastUpdateTime, 0L))
            }

            // Ask each verified peer concurrently; a peer that does not answer before the shared
            // 5-second deadline is cancelled and gets an empty row list.
            val answers: Map<PeerRow, Future<List<Any?>>?> = rows.associateWith { row ->
                if (row.signatureOk) {
                    // Only verified peers get a future; all other peers map to null and are never
                    // contacted.
                    DownloadExecutors.executor.submit(Callable<List<Any?>> {
                        PeerSurface(context).withClient(row.peer.packageName) { list() }
                    })
                } else null
            }
            // The deadline is fixed only after every task is submitted, so the queries are already
            // running while the loop below waits.
            val deadlineNanos = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
            rows.map { row ->
                val peerRows = answers[row]?.let { future ->
                    try {
                        // The timeout is whatever remains of the shared budget. For example, if
                        // the first get takes 3 s, the next waits at most about 2 s; once the
                        // budget is spent the timeout is 0, so only an already finished future
                        // still returns.
                        future.get(max(0L, deadlineNanos - System.nanoTime()), TimeUnit.NANOSECONDS)
                    } catch (e: Exception) {
                        // Any failure (timeout, task exception or interruption) cancels the task
                        // with interruption and falls back to an empty list instead of failing the
                        // whole listing.
                        future.cancel(true)
                        ModelStoreUtils.logInfo("peers: " + row.peer.packageName + " did not answer (" + e.javaClass.simpleName + ")")
                        emptyList()
                    }
                } ?: emptyList()
                // One map per peer, in the same order as rows.
                mapOf(
                    "app" to row.peer.name,
                    "package" to row.peer.packageName,
                    "installed" to row.installed,
                    "signatureOk" to row.signatureOk,
                    "lastUpdateTime" to row.lastUpdateTime,
                    "rows" to peerRows,
                )
            }
        }

        1 -> ArRenderer(context)

        // Display info
        else -> (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    }
}
