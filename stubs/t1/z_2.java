// Stand-in for media3's obfuscated name: a load-event record (ExoPlayer's LoadEventInfo). Only the type is used.
package t1;

public class z_2 {
}
