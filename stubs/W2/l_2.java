// Stand-in for share_plus's obfuscated name (share_plus is not served): W2.l_2, the share handler
// DeferredTaskHandler mode 2 reads; c holds its pending-result manager (Q4.d_2).
package W2;

public class l_2 {
    public Object c;
}
