// Stand-in for Play services' RemoteCall under the callers' name remote.BinderCall; it is app.gms.api.ParticleCallback (accept(client, completion)).
package remote;

import app.gms.api.ParticleCallback;

public interface BinderCall extends ParticleCallback {
}
