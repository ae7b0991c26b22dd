// Stand-in for Play-services API options (the tree names them app.gms.options.ApiOptions). Only the type is used.
package app.gms.options;

public interface ApiOptions {
}
