// Stand-in for a Play-services API host (the tree names it app.gms.internal.ApiHost). Only the type is used.
package app.gms.internal;

public interface ApiHost {
}
