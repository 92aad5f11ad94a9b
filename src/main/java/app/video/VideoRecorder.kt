/*
 * Recorder amplitude starts at 0.0, and AudioCallback, being nested rather than inner, takes its
 * recorder explicitly.
 */
package app.video

import java.util.concurrent.Executor
import util.ValueConsumer

class VideoRecorder(val executor: Executor) {
    var audioAmplitude = 0.0

    class AudioCallback(val recorder: VideoRecorder, val errorConsumer: ValueConsumer<Throwable>)
}
