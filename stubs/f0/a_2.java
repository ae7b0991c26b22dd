// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy (f0.a_2; f = the default video profile).
package f0;

import M.h;
import M.j_2;
import M.l0_2;

import java.util.List;

public final class a_2 implements l0_2 {
    public final int defaultDurationSeconds;
    public final int recommendedFileFormat;
    public final List<Object> audioProfiles;
    public final List<Object> videoProfiles;
    /** The default audio profile; null when there is none. */
    public final h defaultAudioProfile;
    /** The default video profile. */
    public final j_2 f;

    public a_2(int defaultDurationSeconds, int recommendedFileFormat, List<Object> audioProfiles,
            List<Object> videoProfiles, h defaultAudioProfile, j_2 defaultVideoProfile) {
        this.defaultDurationSeconds = defaultDurationSeconds;
        this.recommendedFileFormat = recommendedFileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
        this.defaultAudioProfile = defaultAudioProfile;
        this.f = defaultVideoProfile;
    }

    @Override
    public int a() {
        return recommendedFileFormat;
    }

    @Override
    public List<Object> b() {
        return audioProfiles;
    }

    @Override
    public List<Object> c() {
        return videoProfiles;
    }

    @Override
    public int d() {
        return defaultDurationSeconds;
    }
}
