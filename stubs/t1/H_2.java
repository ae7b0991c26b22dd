// Stand-in for media3's obfuscated name: a media period id (ExoPlayer's MediaPeriodId). Only the type is used.
package t1;

public class H_2 {
}
