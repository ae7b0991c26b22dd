// Stand-ins for media3-extractor's seek-map pieces (not in pom.xml): StreamMetadata, TimestampConverter.
package app.media.extractor

interface StreamMetadata {
  val sampleRate: Int
  val totalSamples: Long
}

interface TimestampConverter {
  fun timeUsToTargetTime(timeUs: Long): Long
}
