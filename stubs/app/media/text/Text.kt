// Stand-ins for media3-extractor's text pieces (not in pom.xml): TimedCues (CuesWithTiming), CueSerializer (CueEncoder), SubtitleSample, SubtitleSampleWriter.
package app.media.text

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

interface TimedCues {
  val startTimeUs: Long
  val durationUs: Long
  val endTimeUs: Long
  val cues: List<Any?>
}

object CueSerializer {
  /** Writes the duration, the cue count and each cue's text. */
  @JvmStatic
  fun encode(durationUs: Long, cues: List<Any?>): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).use { out ->
      out.writeLong(durationUs)
      out.writeInt(cues.size)
      for (cue in cues) out.writeUTF(cue.toString())
    }
    return bytes.toByteArray()
  }
}

class SubtitleSample(val timeUs: Long, val data: ByteArray)

interface SubtitleSampleWriter {
  val samples: MutableList<SubtitleSample>
  val seekTimeUs: Long
  fun writeSample(sample: SubtitleSample)
}
