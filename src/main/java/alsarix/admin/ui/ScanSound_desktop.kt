package alsarix.admin.ui

import java.io.ByteArrayInputStream
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javazoom.jl.player.Player
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.launch

// Desktop "player": the bundled per-event MP3 bytes are decoded and played with JLayer.
// If the sound is missing or can't be decoded, we fall back to the DISTINCT synthetic beep
// pattern per kind (never the same tone for everything). Fire-and-forget.
internal fun playScanFeedback(kind: ScanFeedbackKind) {
    // The MP3 decode and playback run on their own thread because JLayer's play() blocks until the
    // clip ends. Without that, the coroutine would stay busy for the whole sound.
    scanSoundScope.launch {
        // 1) Try the bundled MP3 resource via JLayer.
        val bytes = readSoundBytes(kind)
        if (bytes != null) {
            // A daemon thread, so a clip still playing never keeps the JVM alive at exit.
            thread(isDaemon = true, name = "ScanFeedback-mp3") {
                try {
                    Player(ByteArrayInputStream(bytes)).play()
                } catch (e: Throwable) {
                    // Decoding failed (e.g. unsupported bitrate) → audible fallback.
                    playSynthetic(kind)
                }
            }
        } else {
            thread(isDaemon = true, name = "ScanFeedback-synth") { playSynthetic(kind) }
        }
    }
}

// Distinct audible fallback per kind.
private fun playSynthetic(kind: ScanFeedbackKind) {
    // Any audio failure, such as no output line available, is swallowed so the feedback thread
    // ends quietly. Tones in a pattern play one after another because each playTone call blocks
    // until drained.
    runCatching {
        when (kind) {
            ScanFeedbackKind.FoundManyTags -> { playTone(523.0, 70); playTone(659.0, 70); playTone(784.0, 110) }          // C5 E5 G5  ascending
            ScanFeedbackKind.FoundOneTag -> { playTone(988.0, 80); playTone(1319.0, 120) }                                 // B5 E6    quick chime
            ScanFeedbackKind.FoundNoTags -> { playTone(880.0, 80); playTone(880.0, 80) }                                      // two flat pips
            ScanFeedbackKind.Success -> { playTone(784.0, 70); playTone(1047.0, 70); playTone(1319.0, 130) }               // G5 C6 E6 happy
            ScanFeedbackKind.NotFound -> { playTone(220.0, 300) }                                                              // low buzz A3
            ScanFeedbackKind.AlreadyScanned -> { playTone(523.0, 60); playTone(523.0, 60) }                                  // double mid tick
            ScanFeedbackKind.RemovedSlaughter -> { playTone(659.0, 90); playTone(262.0, 200) }                                // descending E5→C4
            ScanFeedbackKind.RemovedDeath -> { playTone(110.0, 500) }                                                          // long low A2
            ScanFeedbackKind.RemovedSale -> { playTone(784.0, 90); playTone(523.0, 140) }                                    // descending G5→C5
        }

    }
}

// 44.1 kHz raw 8-bit mono PCM tone with a tiny fade to kill clicks at the ends.
private fun playTone(freqHz: Double, durationMs: Int) {

    val sampleRate = 44100f
    // The duration becomes a sample count. For example, 80 ms at 44100 Hz gives 3528 samples, one
    // byte each.
    val total = (durationMs / 1000.0 * sampleRate).toInt()
    val buf = ByteArray(total)
    // The fade lasts 6 ms, which is about 264.6 samples at each end.
    val fade = sampleRate * 0.006
    for (i in 0 until total) {
        // The envelope ramps linearly from 0 at both edges up to 1 in the middle. A tone shorter
        // than two fades never reaches full volume.
        val envelope = min(1.0, min(i, total - i) / fade)
        // A peak of 110 keeps every sample inside the signed byte range of -128 to 127.
        val v = sin(2.0 * PI * i * freqHz / sampleRate) * 110.0 * envelope
        buf[i] = v.toInt().toByte()
    }
    // The format is 8-bit signed mono, so it matches the bytes written above. Byte order does not
    // matter for single-byte samples.
    val format = AudioFormat(sampleRate, 8, 1, true, false)
    AudioSystem.getSourceDataLine(format).apply {
        open(format)
        start()
        write(buf, 0, buf.size)
        // drain() waits for the buffered audio to finish. Closing without it would cut the tone
        // short.
        drain()
        close()
    }
}
