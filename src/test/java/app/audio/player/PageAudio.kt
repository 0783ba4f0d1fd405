package app.audio.player

import android.net.Uri
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A page's audio for the audiobook tests: [seconds] of silent 16-bit mono PCM at 8 kHz in a WAV file (named with [suffix]: a video's clip is taken by its name). */
fun pageAudio(name: String, seconds: Int = 5, suffix: String = ".wav"): Uri {
    val pcm = 8000 * 2 * seconds
    val wav = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
    wav.put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(pcm)
    val file = File.createTempFile(name, suffix).apply { deleteOnExit() }
    file.writeBytes(wav.array())
    return Uri.fromFile(file)
}

/**
 * Steps the main looper (and the clock the player's thread reads) until [done] holds: it waits on
 * the state, with a wide wall-clock bound (60 s) that only ends a hung run (under a loaded
 * machine the player's threads get less of each step).
 */
fun awaitPlayer(what: String, done: () -> Boolean) {
    val deadline = System.nanoTime() + 60_000_000_000L
    while (System.nanoTime() < deadline) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}
