/*
 * Builds a remembered save action that shows a Swing save dialog prefilled with the suggested name
 * and writes the given bytes to the chosen file. As with the picker, a daemon thread posts the
 * dialog to the event thread, so the call returns before anything is written. Cancelling writes
 * nothing.
 */
package alsarix.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.io.File
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import kotlin.concurrent.thread

@Composable
fun rememberFileSaver(): (bytes: ByteArray, suggestedName: String) -> Unit =
    remember {
        { bytes, suggestedName ->
            thread(isDaemon = true, name = "FileSaver") {
                SwingUtilities.invokeLater {
                    // Extension of the suggested name, used when the chosen name has none.
                    val suggestedExt = suggestedName.substringAfterLast('.', "")
                    val fc = JFileChooser().apply {
                        dialogTitle = "Αποθήκευση αρχείου"
                        selectedFile = File(suggestedName)
                    }
                    if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                        var dest = fc.selectedFile
                        // Append the extension if the user did not type one.
                        if (suggestedExt.isNotEmpty() && '.' !in dest.name) {
                            // For example, with the suggested name "report.xlsx", a typed "march"
                            // becomes "march.xlsx", while a typed "march.csv" is kept as is.
                            dest = File(dest.parentFile, "${dest.name}.$suggestedExt")
                        }
                        // Any existing file at dest is replaced, and a write error is thrown on
                        // the event thread.
                        dest.writeBytes(bytes)
                    }
                }
            }
        }
    }
