package alsarix.admin

import androidx.compose.ui.window.ApplicationScope
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound callable reference to ApplicationScope.exitApplication that wraps the given receiver.
 */
class ExitApplicationFunction(
    receiver: ApplicationScope
) : FunctionReferenceImpl(0, receiver, ApplicationScope::class.java, "exitApplication", "exitApplication()V", 0), Function0<Unit> {
    /**
     * The cast always succeeds because the receiver is the constructor's ApplicationScope.
     */
    override fun invoke() {
        (this.receiver as ApplicationScope).exitApplication()
    }
}
