/*
 * Builds a deferred result whose branch is picked by variant. Variant 0 writes kind and the
 * payload status to the connection's w, and reports any IOException back to the connection. Any
 * other variant maps kind to a capability source and starts from the camera's own encoder-profiles
 * provider. For source 1 it probes every quality, then layers the provider through n0.b_2, f0.b_2
 * and n0.c_2 with one shared quirks object. Both camera paths end in a d0.k_2 built from the final
 * provider.
 */
package camera.quality

import G.J_2
import K6.c_2
import K6.r_2
import L3.A5_2
import L3.h0
import M.G_2
import M.J0_2
import M.k0_2
import M.l0_2
import e6.a_2
import java.io.IOException
import java.util.ArrayDeque
import java.util.Collections
import java.util.TreeMap
import k0.H_2

/**
 * Deferred action chosen by [variant]: `0` resets an HTTP/2 stream with the given
 * status code, any other value resolves the video capabilities of a camera.
 */
class VideoCapabilitiesTask(
    val kind: Int,
    val variant: Int,
    val target: Any?,
    val payload: Any?,
) : a_2 {
    override fun b(): Any {
        when (variant) {
            0 -> {
                val connection = target as r_2
                val statusCode = payload as c_2
                try {
                    connection.w.k(kind, statusCode)
                } catch (e: IOException) {
                    // PROTOCOL_ERROR is passed for both status arguments, and the caught exception
                    // goes as the cause; the method still returns Unit afterwards.
                    connection.b(c_2.PROTOCOL_ERROR, c_2.PROTOCOL_ERROR, e)
                }
                return Unit
            }
            else -> {
                val cameraInfoInternal = target as G_2
                val video = payload as H_2
                // Only kind 2 selects source 2; every other kind, for example 0 or 5, selects
                // source 1.
                val capabilitySource = if (kind == 2) 2 else 1

                // This is the provider returned at the end unless one of the branches below
                // replaces it.
                var encoderProfilesProvider: k0_2 = cameraInfoInternal.s()
                if (capabilitySource == 2) {
                    // With source 2 and Q() false, the fallback k0_2.a replaces the camera's
                    // provider; with Q() true, s() is kept unwrapped.
                    if (!cameraInfoInternal.Q()) {
                        encoderProfilesProvider = k0_2.a
                    }
                } else {
                    val map = LinkedHashMap<d0.f_2, f0.a_2>()
                    @Suppress("UNCHECKED_CAST")
                    val treeMap = TreeMap<Any?, d0.f_2>(P.e(false) as Comparator<Any?>)
                    // Iterates over a copy of d0.f_2.m, so the loop never walks the shared
                    // collection itself.
                    for (element in ArrayList(d0.f_2.m)) {
                        val quality = element as d0.f_2
                        D0.d_2.g(
                            "Currently only support ConstantQuality", quality is d0.f_2
                        )
                        // A quality for which the provider returns null is skipped silently, with
                        // no log line, unlike the empty-video case below.
                        val profiles: l0_2 = encoderProfilesProvider.a(quality.a(capabilitySource)) ?: continue
                        h0.a(
                            "CapabilitiesByQuality",
                            "profiles = $profiles"
                        )
                        val videoProfile: f0.a_2?

                        if (profiles.c().isEmpty()) {
                            videoProfile = null
                        } else {
                            val firstValue = profiles.d()
                            val secondValue = profiles.a()
                            val audioProfiles = profiles.b()
                            val videoProfiles = profiles.c()
                            D0.d_2.a("Should contain at least one VideoProfile.", !videoProfiles.isEmpty())
                            // The first video entry is always used as the primary one; the primary
                            // audio entry is null when the audio list is empty.
                            val firstVideoProfile = videoProfiles[0] as M.j_2
                            val firstAudioProfile = if (!audioProfiles.isEmpty()) audioProfiles[0] as M.h else null
                            // Both lists are copied before being wrapped unmodifiable, so later
                            // changes to the lists returned by profiles do not show through.
                            videoProfile = f0.a_2(
                                firstValue,
                                secondValue,
                                Collections.unmodifiableList(ArrayList(audioProfiles)),
                                Collections.unmodifiableList(ArrayList(videoProfiles)),
                                firstAudioProfile,
                                firstVideoProfile
                            )
                        }
                        if (videoProfile == null) {
                            h0.k(
                                "CapabilitiesByQuality",
                                "EncoderProfiles of quality $quality has no video validated profiles."
                            )
                        } else {
                            // map is keyed by quality, so each quality appears at most once.
                            treeMap[videoProfile.f.a()] = quality
                            map[quality] = videoProfile
                        }
                    }
                    if (map.isEmpty()) {
                        h0.b("CapabilitiesByQuality", "No supported EncoderProfiles")
                    } else {
                        val arrayDeque = ArrayDeque(map.values)
                        arrayDeque.peekFirst()
                        arrayDeque.peekLast()
                    }
                    // This holds only when no quality produced video profiles. The provider is
                    // then replaced by n0.a_2, built from three fixed qualities and video, before
                    // the wrapping below.
                    if (ArrayList(map.keys).isEmpty()) {
                        h0.k(
                            "EncoderProfilesResolver",
                            "Camera EncoderProfilesProvider doesn't contain any supported Quality."
                        )

                        encoderProfilesProvider = n0.a_2(
                            cameraInfoInternal,
                            A5_2.g(d0.f_2.g, d0.f_2.f, d0.f_2.e),
                            video
                        )
                    }
                    // The same quirks value is passed to every wrapper below, so they all consult
                    // one set.
                    val quirks: J0_2 = i0.a_2.a
                    val backupProvider = n0.b_2(
                        encoderProfilesProvider,
                        quirks,
                        cameraInfoInternal,
                        video
                    )
                    // Wrapping order: n0.b_2 over the provider, then f0.b_2. Another f0.b_2 is
                    // added at most once, and the result goes into n0.c_2.
                    var videoValidatedEncoderProfilesProxy = f0.b_2(backupProvider, quirks)
                    val set = cameraInfoInternal.a()
                    if (!set.isEmpty()) {
                        // Wrap once more when a supported dynamic range has a == 3 and b == 10.
                        for (element in set) {
                            val dynamicRange = element as J_2
                            if (dynamicRange.a == 3 && dynamicRange.b == 10) {
                                videoValidatedEncoderProfilesProxy = f0.b_2(
                                    videoValidatedEncoderProfilesProxy,
                                    video
                                )
                                // break keeps the extra wrap to one layer even if several dynamic
                                // ranges match.
                                break
                            }
                        }
                    }

                    encoderProfilesProvider =
                        n0.c_2(
                            videoValidatedEncoderProfilesProxy,
                            cameraInfoInternal,
                            quirks
                        )
                }
                // The dynamic-range set from a() is read a second time here and handed to the
                // result together with the source number.
                return d0.k_2(encoderProfilesProvider, capabilitySource, cameraInfoInternal.a())
            }
        }
    }
}
