// Stand-in for media3's obfuscated name: androidx.media3.common.AudioAttributes (W0.d_2). The library class is final, so this holds it.
package W0;

import androidx.media3.common.AudioAttributes;

/** The audio attributes of a playback, as media3's AudioAttributes. */
public final class d_2 {
    public final AudioAttributes attributes;

    public d_2(AudioAttributes attributes) {
        this.attributes = attributes;
    }
}
