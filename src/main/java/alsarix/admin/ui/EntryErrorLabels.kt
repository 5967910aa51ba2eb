package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.entry_err_AcquisitionDateInFuture
import jalveza.composeapp.generated.resources.entry_err_AcquisitionDateRequired
import jalveza.composeapp.generated.resources.entry_err_AgeMismatchAdult
import jalveza.composeapp.generated.resources.entry_err_AgeMismatchYoung
import jalveza.composeapp.generated.resources.entry_err_AnimalCodeDoesNotMatchOperation
import jalveza.composeapp.generated.resources.entry_err_AnimalCodeFormat
import jalveza.composeapp.generated.resources.entry_err_AnimalCodeRequired
import jalveza.composeapp.generated.resources.entry_err_BirthDateAfterAcquisition
import jalveza.composeapp.generated.resources.entry_err_BirthDateInFuture
import jalveza.composeapp.generated.resources.entry_err_BirthDateRequired
import jalveza.composeapp.generated.resources.entry_err_CategoryRequired
import jalveza.composeapp.generated.resources.entry_err_DuplicateInOtherPendingVariation
import jalveza.composeapp.generated.resources.entry_err_DuplicateInRegistry
import jalveza.composeapp.generated.resources.entry_err_DuplicateInSameVariation
import jalveza.composeapp.generated.resources.entry_err_GenderRequired
import jalveza.composeapp.generated.resources.entry_err_InvalidDate
import jalveza.composeapp.generated.resources.entry_err_InvalidGender
import jalveza.composeapp.generated.resources.entry_err_InvalidSpecies
import jalveza.composeapp.generated.resources.entry_err_LeftEarMustBeEmpty
import jalveza.composeapp.generated.resources.entry_err_LeftEarMustBeType1
import jalveza.composeapp.generated.resources.entry_err_LeftEarRequired
import jalveza.composeapp.generated.resources.entry_err_LeftEarSchemaRequired
import jalveza.composeapp.generated.resources.entry_err_OriginCountryRequired
import jalveza.composeapp.generated.resources.entry_err_RaceNotFound
import jalveza.composeapp.generated.resources.entry_err_RaceRequired
import jalveza.composeapp.generated.resources.entry_err_RightEarMustBeBolus
import jalveza.composeapp.generated.resources.entry_err_RightEarMustBeElectronicOrBolus
import jalveza.composeapp.generated.resources.entry_err_RightEarMustBeType1
import jalveza.composeapp.generated.resources.entry_err_RightEarRequired
import jalveza.composeapp.generated.resources.entry_err_RightEarSchemaRequired
import jalveza.composeapp.generated.resources.entry_err_SpeciesRequired
import jalveza.composeapp.generated.resources.entry_err_TagDateBeforeBirth
import jalveza.composeapp.generated.resources.entry_err_TagDateInFuture
import jalveza.composeapp.generated.resources.entry_field_AcquisitionDate
import jalveza.composeapp.generated.resources.entry_field_AnimalCode
import jalveza.composeapp.generated.resources.entry_field_BirthDate
import jalveza.composeapp.generated.resources.entry_field_Category
import jalveza.composeapp.generated.resources.entry_field_Gender
import jalveza.composeapp.generated.resources.entry_field_LeftEar
import jalveza.composeapp.generated.resources.entry_field_LeftEarSchema
import jalveza.composeapp.generated.resources.entry_field_OriginBreederCode
import jalveza.composeapp.generated.resources.entry_field_OriginCountry
import jalveza.composeapp.generated.resources.entry_field_Race
import jalveza.composeapp.generated.resources.entry_field_RightEar
import jalveza.composeapp.generated.resources.entry_field_RightEarSchema
import jalveza.composeapp.generated.resources.entry_field_Species
import jalveza.composeapp.generated.resources.entry_field_TagDate
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

/** Localised label for an entry validation error code; unknown codes are returned unchanged. */
@Composable
fun entryErrorLabel(code: String): String = when (code) {
    "AnimalCodeFormat"                   -> stringResource(Res.string.entry_err_AnimalCodeFormat)
    "AnimalCodeRequired"                 -> stringResource(Res.string.entry_err_AnimalCodeRequired)
    "AnimalCodeDoesNotMatchOperation"    -> stringResource(Res.string.entry_err_AnimalCodeDoesNotMatchOperation)
    "CategoryRequired"                   -> stringResource(Res.string.entry_err_CategoryRequired)
    "OriginCountryRequired"              -> stringResource(Res.string.entry_err_OriginCountryRequired)
    "TagDateBeforeBirth"                 -> stringResource(Res.string.entry_err_TagDateBeforeBirth)
    "TagDateInFuture"                    -> stringResource(Res.string.entry_err_TagDateInFuture)
    "BirthDateAfterAcquisition"          -> stringResource(Res.string.entry_err_BirthDateAfterAcquisition)
    "GenderRequired"                     -> stringResource(Res.string.entry_err_GenderRequired)
    "DuplicateInSameVariation"           -> stringResource(Res.string.entry_err_DuplicateInSameVariation)
    "DuplicateInOtherPendingVariation"   -> stringResource(Res.string.entry_err_DuplicateInOtherPendingVariation)
    "DuplicateInRegistry"                -> stringResource(Res.string.entry_err_DuplicateInRegistry)
    "BirthDateInFuture"                  -> stringResource(Res.string.entry_err_BirthDateInFuture)
    "BirthDateRequired"                  -> stringResource(Res.string.entry_err_BirthDateRequired)
    "InvalidDate"                        -> stringResource(Res.string.entry_err_InvalidDate)
    "RightEarRequired"                   -> stringResource(Res.string.entry_err_RightEarRequired)
    "LeftEarMustBeEmpty"                 -> stringResource(Res.string.entry_err_LeftEarMustBeEmpty)
    "LeftEarRequired"                    -> stringResource(Res.string.entry_err_LeftEarRequired)
    "RightEarMustBeElectronicOrBolus"    -> stringResource(Res.string.entry_err_RightEarMustBeElectronicOrBolus)
    "AcquisitionDateRequired"            -> stringResource(Res.string.entry_err_AcquisitionDateRequired)
    "AcquisitionDateInFuture"            -> stringResource(Res.string.entry_err_AcquisitionDateInFuture)
    "AgeMismatchYoung"                   -> stringResource(Res.string.entry_err_AgeMismatchYoung)
    "AgeMismatchAdult"                   -> stringResource(Res.string.entry_err_AgeMismatchAdult)
    "RaceRequired"                       -> stringResource(Res.string.entry_err_RaceRequired)
    "RaceNotFound"                       -> stringResource(Res.string.entry_err_RaceNotFound)
    "SpeciesRequired"                    -> stringResource(Res.string.entry_err_SpeciesRequired)
    "InvalidSpecies"                     -> stringResource(Res.string.entry_err_InvalidSpecies)
    "InvalidGender"                      -> stringResource(Res.string.entry_err_InvalidGender)
    "RightEarMustBeType1"                -> stringResource(Res.string.entry_err_RightEarMustBeType1)
    "LeftEarMustBeType1"                 -> stringResource(Res.string.entry_err_LeftEarMustBeType1)
    "RightEarMustBeBolus"                -> stringResource(Res.string.entry_err_RightEarMustBeBolus)
    "RightEarSchemaRequired"             -> stringResource(Res.string.entry_err_RightEarSchemaRequired)
    "LeftEarSchemaRequired"              -> stringResource(Res.string.entry_err_LeftEarSchemaRequired)
    else                                 -> code
}

/** Localised label for a field name in a field-keyed error block. */
@Composable
fun entryFieldLabel(field: String): String = when (field) {
    "AnimalCode"           -> stringResource(Res.string.entry_field_AnimalCode)
    "Category"             -> stringResource(Res.string.entry_field_Category)
    "TagDate"              -> stringResource(Res.string.entry_field_TagDate)
    "AcquisitionDate"      -> stringResource(Res.string.entry_field_AcquisitionDate)
    "BirthDate"            -> stringResource(Res.string.entry_field_BirthDate)
    "OriginCountry"        -> stringResource(Res.string.entry_field_OriginCountry)
    "OriginBreederCode"    -> stringResource(Res.string.entry_field_OriginBreederCode)
    "Gender"               -> stringResource(Res.string.entry_field_Gender)
    "Race"                 -> stringResource(Res.string.entry_field_Race)
    "Species"              -> stringResource(Res.string.entry_field_Species)
    "RaceId"               -> stringResource(Res.string.entry_field_Race)
    "RightEarTagType"      -> stringResource(Res.string.entry_field_RightEar)
    "LeftEarTagType"       -> stringResource(Res.string.entry_field_LeftEar)
    "RightEarTagSchema"    -> stringResource(Res.string.entry_field_RightEarSchema)
    "LeftEarTagSchema"     -> stringResource(Res.string.entry_field_LeftEarSchema)
    else                   -> field
}
