// Stand-in for an obfuscated androidx.activity name: s.f_2, an OnBackPressedCallback registered
// with a dispatcher (s.g_2.b) and removed from it by DeferredTaskHandler mode 7.
package s;

public class f_2 {
}
