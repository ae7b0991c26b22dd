// Stand-in for the media3 cue-list collector ArGameCallRouter feeds (media3-extractor is not in pom.xml): add only.
package app.collect

import app.media.text.TimedCues

interface CueListBuilder {
  fun add(cues: TimedCues)
}
