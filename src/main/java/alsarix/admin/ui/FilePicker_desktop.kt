/*
 * Builds a remembered action that opens a Swing open dialog limited to .xlsx files. It reports the
 * chosen file's name and full bytes through onResult, or null on cancel. The action returns at
 * once, because a daemon thread posts the dialog to the Swing event thread, so onResult runs on
 * that event thread.
 */
package alsarix.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import javax.swing.filechooser.FileNameExtensionFilter
import kotlin.concurrent.thread

@Composable
fun rememberExcelFilePicker(onResult: (PickedFile?) -> Unit): () -> Unit =
    remember(onResult) {
        {
            thread(isDaemon = true, name = "ExcelFilePicker") {
                SwingUtilities.invokeLater {
                    val fc = JFileChooser().apply {
                        dialogTitle = "Επιλογή Excel αρχείου"
                        fileFilter = FileNameExtensionFilter("Excel (.xlsx)", "xlsx")
                        isMultiSelectionEnabled = false
                    }
                    val result = fc.showOpenDialog(null)
                    if (result == JFileChooser.APPROVE_OPTION) {
                        val file = fc.selectedFile
                        // The whole file is read into memory on the event thread; if reading
                        // throws, onResult is not called.
                        onResult(PickedFile(file.name, file.readBytes()))
                    } else {
                        onResult(null)
                    }
                }
            }
        }
    }
