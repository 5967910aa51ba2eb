/*
 * Matches exact, case-sensitive strings; null or any other value gets gray.
 */
package alsarix.admin.ui

import androidx.compose.ui.graphics.Color

fun genderColor(gender: String?): Color = when (gender) {
    "Male" -> Color(0xFF42A5F5)
    "Female" -> Color(0xFFEC407A)
    else -> Color.Gray
}
