/*
 * Moves one rule between its stored form and the editor's text fields. fromRule turns each stored
 * fraction into a percent string for editing. toCreateRequest and toUpdateRequest turn the edited
 * strings back into request objects. Both requests carry all six fields, so saving always sends
 * every threshold and both flags, not only the ones the user changed.
 */
package alsarix.admin.ui

import alsarix.admin.network.CreateStableSubcategoryRuleRequest
import alsarix.admin.network.StableSubcategoryRuleDto
import alsarix.admin.network.UpdateStableSubcategoryRuleRequest

/** Holds editable fields for one rule as percent strings; they are converted
 * to fractions when building requests.
 *
 * All four thresholds (max and min) have two variants: general and young animals.
 * Only the max thresholds have an advisory toggle.
 */
internal data class RuleEditorState(
    val maxFractionOfDm: String = "",
    val maxFractionOfDmForYoungAnimals: String = "",
    val maxFractionIsAdvisory: Boolean = true,
    val minFractionOfDm: String = "",
    val minFractionOfDmForYoungAnimals: String = "",
    val scopeIsParentCategory: Boolean = false,
) {
    /**
     * Uses the same conversions as toUpdateRequest, plus the target subcategory id, which the
     * create request needs and the update request has no field for.
     */
    fun toCreateRequest(subcategoryId: String) = CreateStableSubcategoryRuleRequest(
        stableSubcategoryId = subcategoryId,
        maxFractionOfDm = percentToFraction(maxFractionOfDm),
        maxFractionOfDmForYoungAnimals = percentToFraction(maxFractionOfDmForYoungAnimals),
        maxFractionIsAdvisory = maxFractionIsAdvisory,
        minFractionOfDm = percentToFraction(minFractionOfDm),
        minFractionOfDmForYoungAnimals = percentToFraction(minFractionOfDmForYoungAnimals),
        scopeIsParentCategory = scopeIsParentCategory,
    )

    /**
     * Carries no subcategory id, unlike toCreateRequest, and converts every field the same way.
     */
    fun toUpdateRequest() = UpdateStableSubcategoryRuleRequest(
        maxFractionOfDm = percentToFraction(maxFractionOfDm),
        maxFractionOfDmForYoungAnimals = percentToFraction(maxFractionOfDmForYoungAnimals),
        maxFractionIsAdvisory = maxFractionIsAdvisory,
        minFractionOfDm = percentToFraction(minFractionOfDm),
        minFractionOfDmForYoungAnimals = percentToFraction(minFractionOfDmForYoungAnimals),
        scopeIsParentCategory = scopeIsParentCategory,
    )

    companion object {
        // Is the reverse of the request builders: each stored fraction becomes a percent string,
        // and both flags are copied unchanged.
        fun fromRule(r: StableSubcategoryRuleDto) = RuleEditorState(
            maxFractionOfDm = fractionToPercentString(r.maxFractionOfDm),
            maxFractionOfDmForYoungAnimals = fractionToPercentString(r.maxFractionOfDmForYoungAnimals),
            maxFractionIsAdvisory = r.maxFractionIsAdvisory,
            minFractionOfDm = fractionToPercentString(r.minFractionOfDm),
            minFractionOfDmForYoungAnimals = fractionToPercentString(r.minFractionOfDmForYoungAnimals),
            scopeIsParentCategory = r.scopeIsParentCategory,
        )
    }
}
