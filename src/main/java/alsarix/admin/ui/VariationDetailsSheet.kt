/*
 * Builds a read-only sheet that shows one variation: a general section with status and creation
 * date, then one section for each non-null removal, addition or handover detail object. Each
 * private view turns the non-blank fields of its DTO into labelled rows. Codes and document
 * numbers go through CopyableDetailRow, and names, dates and flags go through DetailRow. Server
 * strings for type, status and region are mapped to localized labels first. The handover view also
 * takes the operations list, which it uses to look up the source operation by the variation's
 * operationId.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_distance_over_65
import jalveza.composeapp.generated.resources.addition_origin_breeder_code_label
import jalveza.composeapp.generated.resources.addition_origin_breeder_name_label
import jalveza.composeapp.generated.resources.addition_origin_country_label
import jalveza.composeapp.generated.resources.addition_transporter_label
import jalveza.composeapp.generated.resources.addition_transporter_license_label
import jalveza.composeapp.generated.resources.addition_transporter_vehicle_label
import jalveza.composeapp.generated.resources.common_no
import jalveza.composeapp.generated.resources.common_yes
import jalveza.composeapp.generated.resources.handover_detail_date
import jalveza.composeapp.generated.resources.handover_detail_dest
import jalveza.composeapp.generated.resources.handover_detail_dest_code
import jalveza.composeapp.generated.resources.handover_detail_section
import jalveza.composeapp.generated.resources.handover_detail_source
import jalveza.composeapp.generated.resources.reg_detail_removal_type
import jalveza.composeapp.generated.resources.reg_detail_section_removal
import jalveza.composeapp.generated.resources.reg_removal_buyer
import jalveza.composeapp.generated.resources.reg_removal_buyer_code
import jalveza.composeapp.generated.resources.reg_removal_cremation_code
import jalveza.composeapp.generated.resources.reg_removal_death_date
import jalveza.composeapp.generated.resources.reg_removal_destination_country
import jalveza.composeapp.generated.resources.reg_removal_destination_region
import jalveza.composeapp.generated.resources.reg_removal_merchant
import jalveza.composeapp.generated.resources.reg_removal_merchant_code
import jalveza.composeapp.generated.resources.reg_removal_movement_doc
import jalveza.composeapp.generated.resources.reg_removal_over_65km
import jalveza.composeapp.generated.resources.reg_removal_slaughterhouse
import jalveza.composeapp.generated.resources.reg_removal_slaughterhouse_code
import jalveza.composeapp.generated.resources.reg_removal_transporter
import jalveza.composeapp.generated.resources.reg_removal_transporter_code
import jalveza.composeapp.generated.resources.reg_removal_transporter_vehicle
import jalveza.composeapp.generated.resources.removal_destination_domestic
import jalveza.composeapp.generated.resources.removal_destination_eu
import jalveza.composeapp.generated.resources.removal_destination_third_country
import jalveza.composeapp.generated.resources.variation_detail_acquisition_date
import jalveza.composeapp.generated.resources.variation_detail_action_date
import jalveza.composeapp.generated.resources.variation_detail_created
import jalveza.composeapp.generated.resources.variation_detail_section_addition
import jalveza.composeapp.generated.resources.variation_detail_status
import jalveza.composeapp.generated.resources.variation_detail_type
import jalveza.composeapp.generated.resources.variation_details_title

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import alsarix.admin.network.AdditionDetailsDto
import alsarix.admin.network.HandoverDetailsDto
import alsarix.admin.network.OperationDto
import alsarix.admin.network.RemovalDetailsDto
import alsarix.admin.network.VariationDto

import org.jetbrains.compose.resources.stringResource

/**
 * Foglio in sola lettura con i dettagli di una variazione: dati generali più le
 * sezioni di uscita, ingresso o passaggio presenti nella variazione.
 */
@Composable
fun VariationDetailsSheet(
    variation: VariationDto,
    operations: List<OperationDto>,
    onDismiss: () -> Unit,
) {
    AdaptiveSheet(
        title = stringResource(Res.string.variation_details_title),
        onDismiss = onDismiss,
        skipPartiallyExpanded = true,
    ) {
        // Caps the content at 520dp, so a long set of rows scrolls inside the sheet instead of
        // growing it. Sections are spaced 16dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The status label is read straight from the result with no null check, so fromServer
            // here always gives a value with a labelRes, unlike the subtype lookups below.
            val status = VariationStatus.fromServer(variation.status)
            // The general section reuses the sheet title string as its own heading.
            DetailSection(title = stringResource(Res.string.variation_details_title), icon = Icons.Filled.Info) {
                DetailRow(stringResource(Res.string.variation_detail_status), stringResource(status.labelRes))
                DetailRow(stringResource(Res.string.variation_detail_created), variation.createdAt.formatDisplayDate())
            }

            // Sections always appear in the order removal, addition, handover. Each is drawn only
            // when its detail object is non-null, and a variation carrying more than one shows
            // them all.
            variation.removalDetails?.let { RemovalDetailsView(it) }
            variation.additionDetails?.let { AdditionDetailsView(it) }
            variation.handoverDetails?.let { HandoverDetailsView(it, variation, operations) }
        }
    }
}

@Composable
private fun RemovalDetailsView(d: RemovalDetailsDto) {
    // Exact, case-sensitive match on "Death". It picks the date label below and hides the
    // over-65km row. With "Death" the date shows under the death-date label and the row is
    // omitted. With any other value the date shows under the action-date label and the Yes/No row
    // appears.
    val isDeath = d.removalType == "Death"
    DetailSection(title = stringResource(Res.string.reg_detail_section_removal), icon = Icons.Outlined.RemoveCircleOutline) {
        // An unrecognized removalType yields null from fromServer, so the type row is skipped
        // rather than showing a raw server string.
        RemovalSubType.fromServer(d.removalType)?.let { sub ->
            DetailRow(stringResource(Res.string.reg_detail_removal_type), stringResource(sub.labelRes))
        }
        // actionDate is formatted unconditionally, with no blank check, so this row is present for
        // every removal.
        DetailRow(
            stringResource(if (isDeath) Res.string.reg_removal_death_date else Res.string.variation_detail_action_date),
            d.actionDate.formatDisplayDate()
        )
        // Each optional field follows the same rule: null and blank values, including
        // whitespace-only ones, produce no row. The section then lists only what the server filled
        // in.
        d.slaughterHouseName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_slaughterhouse), it)
        }
        // The code goes in a CopyableDetailRow, while the matching name above uses a plain
        // DetailRow. This split between codes and names repeats for merchant, buyer, transporter
        // and document fields.
        d.slaughterHouseCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_slaughterhouse_code), it)
        }
        d.merchantName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_merchant), it)
        }
        d.merchantCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_merchant_code), it)
        }
        d.destinationBreederName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_buyer), it)
        }
        d.destinationBreederCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_buyer_code), it)
        }
        d.destinationRegion?.takeIf { it.isNotBlank() }?.let {
            // The region goes through regionLabel, so the three known server values are localized
            // and anything else is shown verbatim. The country on the next row is shown as
            // received.
            DetailRow(stringResource(Res.string.reg_removal_destination_region), regionLabel(it))
        }
        d.destinationCountry?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_destination_country), it)
        }
        d.movementDocumentNumber?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_movement_doc), it)
        }
        d.transporterName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_transporter), it)
        }
        d.transporterCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_transporter_code), it)
        }
        d.transporterVehicleNumber?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.reg_removal_transporter_vehicle), it)
        }
        d.cremationCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.reg_removal_cremation_code), it)
        }
        // Only non-death removals show the distance flag, rendered as the localized yes or no from
        // the boolean.
        if (!isDeath) {
            DetailRow(
                stringResource(Res.string.reg_removal_over_65km),
                stringResource(if (d.moreThanSixtyFiveKilometers) Res.string.common_yes else Res.string.common_no)
            )
        }
    }
}

/**
 * Etichetta localizzata per la regione di destinazione inviata dal server;
 * i valori sconosciuti vengono mostrati così come sono.
 */
@Composable
private fun regionLabel(serverValue: String): String = when (serverValue) {
    "Domestic" -> stringResource(Res.string.removal_destination_domestic)
    "EuropeanUnion" -> stringResource(Res.string.removal_destination_eu)
    "ThirdCountry" -> stringResource(Res.string.removal_destination_third_country)
    else -> serverValue
}

@Composable
private fun AdditionDetailsView(d: AdditionDetailsDto) {
    DetailSection(title = stringResource(Res.string.variation_detail_section_addition), icon = Icons.Filled.Add) {
        // As with removals, an addition type that fromServer does not recognize produces no type
        // row.
        AdditionSubType.fromServer(d.additionType)?.let { sub ->
            DetailRow(stringResource(Res.string.variation_detail_type), stringResource(sub.labelRes))
        }
        // acquisitionDate is nullable, so it is checked for blank before formatDisplayDate. The
        // row disappears when the server sends nothing.
        d.acquisitionDate?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.variation_detail_acquisition_date), it.formatDisplayDate())
        }
        d.originCountry?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.addition_origin_country_label), it)
        }
        // The breeder code is placed before the breeder name here, which is the reverse of the
        // name-then-code order used in the removal view.
        d.originBreederCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.addition_origin_breeder_code_label), it)
        }
        d.originBreederName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.addition_origin_breeder_name_label), it)
        }
        d.transporterName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.addition_transporter_label), it)
        }
        d.transporterCode?.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.addition_transporter_license_label), it)
        }
        d.transporterVehicleNumber?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.addition_transporter_vehicle_label), it)
        }
        // Unlike the removal view, the distance row is shown for every addition regardless of
        // type.
        DetailRow(
            stringResource(Res.string.addition_distance_over_65),
            stringResource(if (d.moreThanSixtyFiveKilometers) Res.string.common_yes else Res.string.common_no)
        )
    }
}

@Composable
private fun HandoverDetailsView(d: HandoverDetailsDto, variation: VariationDto, operations: List<OperationDto>) {
    DetailSection(title = stringResource(Res.string.handover_detail_section), icon = Icons.Filled.SwapHoriz) {
        // The source is found by matching the variation's operationId against the passed
        // operations list. When no operation matches, for example because the list is empty, the
        // source row is omitted. The name is "lastName firstName" trimmed, so an empty firstName
        // with lastName "Rossi" gives "Rossi" without a trailing space.
        operations.find { it.id == variation.operationId }?.let { op ->
            DetailRow(stringResource(Res.string.handover_detail_source), "${op.lastName} ${op.firstName}".trim())
        }
        d.destinationOperationName?.takeIf { it.isNotBlank() }?.let {
            DetailRow(stringResource(Res.string.handover_detail_dest), it)
        }
        // destinationBreederCode is read without a safe call, so it is non-null here. takeIf still
        // drops a blank code, so an empty string produces no row.
        d.destinationBreederCode.takeIf { it.isNotBlank() }?.let {
            CopyableDetailRow(stringResource(Res.string.handover_detail_dest_code), it)
        }
        // The handover date is always shown and formatted like the removal action date.
        DetailRow(stringResource(Res.string.handover_detail_date), d.actionDate.formatDisplayDate())
    }
}
