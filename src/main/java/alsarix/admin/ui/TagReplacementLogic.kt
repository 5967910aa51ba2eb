package alsarix.admin.ui

import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalTagDto
import alsarix.admin.network.TagApplicationReplacementDto

/**
 * Client-side rules deciding which replacement kinds apply to a given animal/ear, and counting
 * the kinds of replacements chosen.
 */
private val electronicTypes = setOf("ElectronicEar", "ElectronicBall")

/**
 * A null tag or any status other than exactly "Active" counts as inactive, so such an ear offers
 * no replacement.
 */
private fun AnimalTagDto?.isActive(): Boolean = this != null && status == "Active"

/** Which replacement kinds an ear with [tag] may take, given which ear it is. Empty set = not
 *  replaceable / no valid target for this ear. */
fun allowedReplacementKinds(tag: AnimalTagDto?, isRightEar: Boolean): Set<EarReplacementKind> {
    // Checked before the type switch, so an unknown or inactive tag never reaches it; tag is
    // non-null below.
    if (!tag.isActive()) return emptySet()
    // Only a right ear with an "OldEar" tag may switch to electronic; a left "OldEar" may take
    // only Type1.
    return when (tag?.type) {
        "OldEar" -> if (isRightEar) setOf(EarReplacementKind.Type1, EarReplacementKind.Electronic)
        else setOf(EarReplacementKind.Type1)
        "ElectronicEar" -> setOf(EarReplacementKind.Electronic)
        // A Type2 ear is replaceable only with a Type1 tag, never an electronic tag.
        "Type2" -> setOf(EarReplacementKind.Type1)
        // A ball tag that needs replacing switches to an electronic tag.
        "ElectronicBall" -> setOf(EarReplacementKind.Electronic)
        else -> emptySet()
    }
}

/** Whether an animal has any ear that can be replaced at all. */
fun isReplaceable(animal: AnimalDto): Boolean =
    allowedReplacementKinds(animal.leftEarTag, isRightEar = false).isNotEmpty() ||
        allowedReplacementKinds(animal.rightEarTag, isRightEar = true).isNotEmpty()

/**
 * Compares against the server name "OldEar", which is what a Type1 target is submitted as.
 */
fun TagApplicationReplacementDto.hasType1Replacement(): Boolean =
    leftNewTagType == "OldEar" || rightNewTagType == "OldEar"

/**
 * A null tag type is not in the set, so an unreplaced ear never counts as electronic.
 */
fun TagApplicationReplacementDto.hasElectronicReplacement(): Boolean =
    leftNewTagType in electronicTypes || rightNewTagType in electronicTypes

/** The first electronic tag type already ordered among [replacements], or null if none; once set,
 *  further orders use the same medium. */
fun lockedElectronicMedium(replacements: List<TagApplicationReplacementDto>): String? =
    replacements.flatMap { listOf(it.leftNewTagType, it.rightNewTagType) }
        .firstOrNull { it in electronicTypes }

/** How many ears of a single replacement get a new tag of any kind. */
fun TagApplicationReplacementDto.replacedEarCount(): Int =
    (if (leftNewTagType != null) 1 else 0) + (if (rightNewTagType != null) 1 else 0)

/**
 * Ranges 0 to 2; together with electronicEarCount it equals replacedEarCount only when every
 * non-null type is "OldEar" or electronic.
 */
fun TagApplicationReplacementDto.type1EarCount(): Int =
    (if (leftNewTagType == "OldEar") 1 else 0) + (if (rightNewTagType == "OldEar") 1 else 0)

/**
 * Example: left "ElectronicEar", right "OldEar" gives 1 here and 1 from type1EarCount.
 */
fun TagApplicationReplacementDto.electronicEarCount(): Int =
    (if (leftNewTagType in electronicTypes) 1 else 0) + (if (rightNewTagType in electronicTypes) 1 else 0)
