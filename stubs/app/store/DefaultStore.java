// Stand-in for an unidentified library value store (the tree names it app.store.DefaultStore): the payload of MultiTypeWorker's other kinds. Only the type is used.
package app.store;

public final class DefaultStore {
}
