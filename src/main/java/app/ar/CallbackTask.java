/*
 * A Runnable that carries a deferred callback in one of two shapes, chosen by which constructor
 * ran. Kind 0 finishes a network model download on a KidsPetView. Kind 1 forwards a Pair, a
 * t1.z_2, a q1.g_2 and a generation number to holder.b.h.y. The fields are typed Object so both
 * shapes can share them, and run casts them back according to kind.
 */
package app.ar;

import android.util.Pair;

import java.io.File;

public final class CallbackTask implements Runnable {
    public final Object owner;
    public final int generation;
    public final Object argument;
    public final Object result;
    public final Object source;
    public final int kind;

    public CallbackTask(KidsPetView owner, int gen, f6.n_2 res, File file, String source) {
        this.kind = 0;
        this.owner = owner;
        this.generation = gen;
        this.argument = res;
        this.result = file;
        this.source = source;
    }

    public CallbackTask(d1.a0_2 vh, Pair p, t1.z_2 ev, q1.g_2 en, int gen) {
        this.kind = 1;
        this.owner = vh;
        this.argument = p;
        this.result = ev;
        this.source = en;
        this.generation = gen;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                KidsPetView owner = (KidsPetView)this.owner;
                f6.n_2 res = (f6.n_2)this.argument;
                File f = (File)this.result;
                String source = (String)this.source;
                // Results for a released view or for an older load generation are dropped, so only
                // the latest request can change the model.
                if (!owner.released && this.generation == owner.loadGeneration) {
                    // When res.a is set, the downloaded file is loaded. Otherwise a non-null
                    // source gives the bundled fallback model, and the net failure is reported
                    // only when neither applies.
                    if (res.a) {
                        owner.loadCachedModel(this.generation, f, "net", source);
                    } else if (source != null) {
                        owner.loadBundledModel(this.generation, source, "fallback", (String)null);
                    } else {
                        owner.reportLoadFailure("net");
                    }
                }
                break;
            }
            case 1: {
                d1.a0_2 holder = (d1.a0_2) this.owner;
                Pair p = (Pair) this.argument;
                t1.z_2 data = (t1.z_2) this.result;
                q1.g_2 error = (q1.g_2) this.source;
                int generation = this.generation;
                holder.b.h.y((Integer) p.first, (t1.H_2) p.second, data, error, generation);
            }
        }
    }
}
