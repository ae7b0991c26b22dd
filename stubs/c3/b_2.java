// Stand-in for an unidentified library's obfuscated name: a holder whose flag c follows ON_START/ON_STOP.
package c3;

public class b_2 {
    public boolean c;
}
