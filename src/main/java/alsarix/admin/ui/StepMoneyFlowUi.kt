/*
 * Maps server money-flow strings to UI values; any unmatched string, case included, becomes None.
 */
package alsarix.admin.ui

enum class StepMoneyFlowUi(val serverName: String) {
    None("None"),
    Credit("Credit"),
    Debit("Debit");

    companion object {
        fun fromServer(s: String): StepMoneyFlowUi =
            entries.firstOrNull { it.serverName == s } ?: None
    }
}
