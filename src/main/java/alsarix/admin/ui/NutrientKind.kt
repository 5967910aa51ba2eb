/*
 * Binds each ration nutrient to three keys from the generated Res string table: a short label, a
 * longer explanation and a recommendation. The enum holds only resource keys, so the text is
 * looked up from Res by whichever code reads these properties, and adding a language needs no
 * change here. Iteration over entries, ordinals and valueOf follow the declaration order and the
 * constant names.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.nutrient_calcium_explanation
import jalveza.composeapp.generated.resources.nutrient_calcium_recommendation
import jalveza.composeapp.generated.resources.nutrient_energy_explanation
import jalveza.composeapp.generated.resources.nutrient_energy_recommendation
import jalveza.composeapp.generated.resources.nutrient_phosphorus_explanation
import jalveza.composeapp.generated.resources.nutrient_phosphorus_recommendation
import jalveza.composeapp.generated.resources.nutrient_protein_explanation
import jalveza.composeapp.generated.resources.nutrient_protein_recommendation
import jalveza.composeapp.generated.resources.nutrient_sodium_explanation
import jalveza.composeapp.generated.resources.nutrient_sodium_recommendation
import jalveza.composeapp.generated.resources.ration_nutrient_calcium
import jalveza.composeapp.generated.resources.ration_nutrient_energy
import jalveza.composeapp.generated.resources.ration_nutrient_phosphorus
import jalveza.composeapp.generated.resources.ration_nutrient_protein
import jalveza.composeapp.generated.resources.ration_nutrient_sodium
import org.jetbrains.compose.resources.StringResource

// Ration nutrients with their label, explanation and recommendation texts.
internal enum class NutrientKind(
    val labelRes: StringResource,
    val explanationRes: StringResource,
    val recommendationRes: StringResource,
) {
    /**
     * Declared first, so Energy has ordinal 0 and comes first in any iteration over entries.
     */
    Energy(
        labelRes = Res.string.ration_nutrient_energy,
        explanationRes = Res.string.nutrient_energy_explanation,
        recommendationRes = Res.string.nutrient_energy_recommendation,
    ),
    /**
     * Label keys use the ration_nutrient_ prefix while explanation and recommendation keys use
     * nutrient_; keep that split when adding an entry.
     */
    Protein(
        labelRes = Res.string.ration_nutrient_protein,
        explanationRes = Res.string.nutrient_protein_explanation,
        recommendationRes = Res.string.nutrient_protein_recommendation,
    ),
    Calcium(
        labelRes = Res.string.ration_nutrient_calcium,
        explanationRes = Res.string.nutrient_calcium_explanation,
        recommendationRes = Res.string.nutrient_calcium_recommendation,
    ),
    Phosphorus(
        labelRes = Res.string.ration_nutrient_phosphorus,
        explanationRes = Res.string.nutrient_phosphorus_explanation,
        recommendationRes = Res.string.nutrient_phosphorus_recommendation,
    ),
    /**
     * Last entry, ordinal 4. A new nutrient must supply all three keys, because the constructor
     * parameters have no defaults and each key must exist in the generated Res.
     */
    Sodium(
        labelRes = Res.string.ration_nutrient_sodium,
        explanationRes = Res.string.nutrient_sodium_explanation,
        recommendationRes = Res.string.nutrient_sodium_recommendation,
    ),
}
