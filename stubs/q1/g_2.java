// Stand-in for media3's obfuscated name: a load's media data (ExoPlayer's MediaLoadData). Only the type is used.
package q1;

public class g_2 {
}
