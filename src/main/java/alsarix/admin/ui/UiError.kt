package alsarix.admin.ui

import java.util.concurrent.CancellationException

/**
 * Текст из [Throwable] для экрана ошибки. Отмену корутины не показываем в UI:
 * [CancellationException] перебрасывается дальше.
 */
fun Throwable.uiErrorOrThrow(): String? {
    // Rethrow so cancellation propagates to the caller instead of becoming UI text.
    if (this is CancellationException) throw this
    // May be null when the throwable has no message.
    return message
}

/** [Throwable.uiErrorOrThrow] for callers that pass the throwable. */
@JvmName("uiErrorOrThrowOf")
fun uiErrorOrThrow(t: Throwable): String? = t.uiErrorOrThrow()
