// Stand-in for kotlinx-coroutines' internal Symbol (the tree names it app.symbols.Marker): a named marker value.
package app.symbols;

public final class Marker {
    public final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
