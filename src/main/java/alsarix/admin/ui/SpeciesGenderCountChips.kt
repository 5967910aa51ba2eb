/*
 * Renders four count chips in a fixed order: sheep male and female, then goat male and female,
 * using counts the caller supplies. The public composable looks up the localized species and
 * gender labels and gives each chip its drawable, gender icon, labels and count. CountChip lays
 * these out inside a themed rounded surface. The labels are used only as content descriptions. The
 * icon tint is picked from a fixed English gender key, so it does not change with locale. FlowRow
 * moves chips onto new lines when width runs out, with 8dp gaps both ways.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.goat
import jalveza.composeapp.generated.resources.reg_gender_female
import jalveza.composeapp.generated.resources.reg_gender_male
import jalveza.composeapp.generated.resources.reg_species_goat
import jalveza.composeapp.generated.resources.reg_species_sheep
import jalveza.composeapp.generated.resources.sheep

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Shows the male/female counts per species as chips in a wrapping row.
 */
@Composable
fun SpeciesGenderCountChips(
    rams: Int,
    ewes: Int,
    bucks: Int,
    does: Int,
    modifier: Modifier = Modifier,
) {
    // Each label is looked up once here and shared by the two chips that show that species or
    // gender, rather than looked up inside every chip.
    val sheepLabel = stringResource(Res.string.reg_species_sheep)
    val goatLabel = stringResource(Res.string.reg_species_goat)
    val maleLabel = stringResource(Res.string.reg_gender_male)
    val femaleLabel = stringResource(Res.string.reg_gender_female)
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Rams, ewes, bucks and does appear in that order. The species image is the only thing
        // that tells sheep chips from goat chips, and the gender icon tells male from female.
        CountChip(
            species = Res.drawable.sheep,
            speciesLabel = sheepLabel,
            genderIcon = Icons.Filled.Male,
            gender = "Male",
            genderLabel = maleLabel,
            count = rams,
        )
        CountChip(
            species = Res.drawable.sheep,
            speciesLabel = sheepLabel,
            genderIcon = Icons.Filled.Female,
            gender = "Female",
            genderLabel = femaleLabel,
            count = ewes,
        )
        CountChip(
            species = Res.drawable.goat,
            speciesLabel = goatLabel,
            genderIcon = Icons.Filled.Male,
            gender = "Male",
            genderLabel = maleLabel,
            count = bucks,
        )
        CountChip(
            species = Res.drawable.goat,
            speciesLabel = goatLabel,
            genderIcon = Icons.Filled.Female,
            gender = "Female",
            genderLabel = femaleLabel,
            count = does,
        )
    }
}

/**
 * Draws one chip: the species image, then the gender icon, then the count in bold. Any Int is
 * shown as plain decimal text, so zero shows as 0 and a negative count keeps its minus sign.
 */
@Composable
private fun CountChip(
    species: DrawableResource,
    speciesLabel: String,
    genderIcon: ImageVector,
    gender: String,
    genderLabel: String,
    count: Int,
) {
    val cs = MaterialTheme.colorScheme
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = cs.secondaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(species),
                contentDescription = speciesLabel,
                modifier = Modifier.size(22.dp),
            )
            // The spacers set the gaps: 4dp between the 22dp species image and the 16dp gender
            // icon, then 6dp before the count.
            Spacer(Modifier.width(4.dp))
            // genderColor receives the untranslated "Male" or "Female" key, not the localized
            // genderLabel.
            Icon(
                imageVector = genderIcon,
                contentDescription = genderLabel,
                modifier = Modifier.size(16.dp),
                tint = genderColor(gender),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = count.toString(),
                color = cs.onSecondaryContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
