package alsarix.admin

import alsarix.admin.network.OperationDto

/** Passes the given operation to the selection callback. */
internal class OperationSelectCallback(
    private val onSelectOperation: (OperationDto) -> Unit,
    private val op: OperationDto,
) : () -> Unit {
    /**
     * Captures one operation so the callback needs no arguments at call time.
     */
    override fun invoke() {
        onSelectOperation(op)
    }
}
