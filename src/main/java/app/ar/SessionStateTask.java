/*
 * Sends AR readiness events from a KidsPetView, chosen by kind. Kind 0 marks the UI ready and
 * flushes a held ar event. The other kind sends ready, then the AR state that follows from
 * arReady, arFailed, arStatus and arEnabled.
 */
package app.ar;

import java.util.HashMap;

public final class SessionStateTask implements Runnable {
    public final int kind;
    public final KidsPetView owner;

    public SessionStateTask(KidsPetView view, int kind) {
        this.kind = kind;
        this.owner = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                KidsPetView ow = this.owner;
                ow.uiReady = true;
                HashMap ev = ow.pendingEvent;
                if (ev != null) {
                    // The held event is cleared before it is sent, so it is delivered at most
                    // once.
                    ow.pendingEvent = null;
                    ow.sendEvent("ar", ev);
                }

            }
                break;
            default: {
                KidsPetView ow = this.owner;
                String state = ow.arStatus;
                // A released view sends nothing.
                if (!ow.released) {
                    ow.sendEvent("ready", R5.u_2.a);
                    if (ow.arReady) {
                        if (!ow.arFailed) {
                            KidsPetView.setArState(ow, "searching", null, 6);
                        }
                    } else if (f6.i_2.a(state, "off")) {
                        ow.sendEvent("ar", R5.x_2.c(new Q5.g_2("state", "unsupported")));
                    } else if (ow.arEnabled) {
                        ow.lastArState = "";
                        if (f6.i_2.a(state, "camera_denied")) {
                            ow.sendArState("limited", "failed", state);
                        } else {
                            ow.sendArState("unsupported", (String)null, state);
                        }

                    }
                }
            }
        }
    }
}
