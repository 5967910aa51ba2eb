/*
 * A Compose numeric input: a text field between a minus and a plus button, editing a Double within
 * minValue and maxValue and reporting each accepted value through onValueChange. QuantityStepper
 * keeps a local copy of the value, which the buttons step from, and the text shown. Buttons write
 * text through formatDecimal with a comma separator, and typed text is parsed back after commas
 * become points. StepperButton turns a short press into one step and a held press into repeated
 * steps.
 */
package alsarix.admin.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun QuantityStepper(
    value: Double,
    onValueChange: (Double) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    step: Double = 0.05,
    minValue: Double = 0.0,
    maxValue: Double = Double.MAX_VALUE,
    decimals: Int = 2
) {
    // Keyed on the caller's value, so a new value from outside replaces the local copy; otherwise
    // repeated steps between recompositions build on it rather than on a stale parameter.
    var localValue by remember(value.toLongBits()) { mutableStateOf(value) }
    // Not keyed, so half-typed text such as "1," survives recomposition; only the effect below
    // rewrites it from the caller's value.
    var fieldText by remember { mutableStateOf(formatDecimal(value, decimals)) }
    // The text follows a new value from the caller, but not the echo of what is being typed.
    LaunchedEffect(value) { if (fieldText.replace(',', '.').trim().toDoubleOrNull() != value) fieldText = formatDecimal(value, decimals) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Example: localValue 0.03, step 0.05, minValue 0.0 gives 0.0, which is reported; a second
        // press yields 0.0 again, equal to localValue, so nothing is sent.
        StepperButton(
            icon = Icons.Filled.Remove,
            contentDescription = "\u2212",
            onStep = {
                val newVal = (localValue - step).coerceAtLeast(minValue)
                if (newVal != localValue) {
                    // The text is set here because the effect only reformats when the text no
                    // longer parses to the caller's value.
                    localValue = newVal
                    fieldText = formatDecimal(newVal, decimals)
                    onValueChange(newVal)
                }
            }
        )

        // Every keystroke is kept as typed, even unparsable or out of range; only an in-range
        // parse, such as "1,5" to 1.5, updates localValue and the caller.
        OutlinedTextField(
            value = fieldText,
            onValueChange = { newText ->
                fieldText = newText
                val parsed = newText.replace(',', '.').trim().toDoubleOrNull()
                if (parsed != null && parsed >= minValue && parsed <= maxValue) {
                    localValue = parsed
                    onValueChange(parsed)
                }
            },
            placeholder = if (label.isNotEmpty()) ({ Text(label, style = MaterialTheme.typography.labelMedium) }) else null,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier
                .weight(1f)
                .widthIn(min = 80.dp)
                .height(56.dp),
            textStyle = MaterialTheme.typography.titleMedium
        )

        // Mirror of the minus button, capped at maxValue, whose default Double.MAX_VALUE leaves it
        // effectively uncapped.
        StepperButton(
            icon = Icons.Filled.Add,
            contentDescription = "+",
            onStep = {
                val newVal = (localValue + step).coerceAtMost(maxValue)
                if (newVal != localValue) {
                    localValue = newVal
                    fieldText = formatDecimal(newVal, decimals)
                    onValueChange(newVal)
                }
            }
        )
    }
}

// Bit pattern of the value, used as remember key
private fun Double.toLongBits(): Long = toRawBits()

@Composable
private fun StepperButton(
    icon: ImageVector,
    contentDescription: String,
    onStep: () -> Unit
) {
    val isPressing = remember { mutableStateOf(false) }
    // Set once the repeat has stepped, so the release of that press is not also a tap.
    val repeated = remember { mutableStateOf(false) }
    // The gesture below is set up once; it steps through the latest onStep, not the first one.
    val currentOnStep by rememberUpdatedState(onStep)
    
    // Relaunched on every change of isPressing; a release before 400 ms cancels the pending delay,
    // so no repeat runs and the tap steps once. Held for 600 ms it steps at 400, 480 and 560 ms.
    LaunchedEffect(isPressing.value) {
        if (isPressing.value) {
            // 400ms initial delay before repeat starts
            delay(400)
            while (isPressing.value) {
                repeated.value = true
                currentOnStep()
                delay(80)
            }
        }
    }

    Surface(
        modifier = Modifier
            .size(56.dp)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        repeated.value = false
                        isPressing.value = true
                        try {
                            awaitRelease()
                        } finally {
                            // In finally so a cancelled gesture also stops the repeat loop.
                            isPressing.value = false
                        }
                    },
                    onTap = { if (!repeated.value) currentOnStep() }
                )
            },
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = contentDescription)
        }
    }
}

/**
 * Example: 2.5 with 2 decimals gives rint(250.0) / 100 = 2.5, then "2,5", padded to "2,50"; 3.0
 * gives "3,0" then "3,00". Math.rint rounds halves to even, so 0.125 becomes 0.12.
 */
private fun formatDecimal(value: Double, decimals: Int): String {
    if (value.isNaN() || value.isInfinite()) return "0"
    val rounded = Math.rint(value * tenPow(decimals)) / tenPow(decimals)
    // Shows a comma separator; the field's parser turns commas back into points. Plain digits, so
    // 1.0E7 shows as 10000000.
    val s = java.math.BigDecimal.valueOf(rounded).toPlainString().replace('.', ',')
    // Ensure exactly `decimals` places
    val parts = s.split(",")
    // No decimals, no separator.
    if (decimals <= 0) return parts[0]
    // A value with no fractional part in plain form, such as 10000000, has no separator and gets
    // zeros appended.
    return if (parts.size == 2) {
        val frac = parts[1].take(decimals).padEnd(decimals, '0')
        "${parts[0]},${frac}"
    } else {
        "${parts[0]},${"0".repeat(decimals)}"
    }
}

/**
 * Repeated multiplication; zero or a negative n leaves 1.0, so formatDecimal then rounds to whole
 * numbers.
 */
private fun tenPow(n: Int): Double {
    var r = 1.0
    repeat(n) { r *= 10 }
    return r
}
