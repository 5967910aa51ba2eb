/*
 * Sends the edit dialog's current values as an update for one stable feed, then reports the
 * outcome. Each numeric text field passes through parseFlexibleOrNull, and net energy is
 * additionally converted by nmlToMcal. On success the returned feed goes to onSaved; on failure
 * the dialog error text is set. The submitting flag is cleared afterwards in both cases.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.nmlToMcal
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.UpdateStableFeedRequest

/**
 * subcategoryId and price arrive already resolved, while every other field is read from dialog
 * state here; current supplies the feed id and its availability.
 */
internal suspend fun saveEditedFeed(
    api: MyFeedsApi,
    stableId: String,
    current: StableFeedDto,
    subcategoryId: String,
    price: Double,
    name: MutableState<String>,
    dryMatter: MutableState<String>,
    crudeProtein: MutableState<String>,
    netEnergy: MutableState<String>,
    crudeFiber: MutableState<String>,
    ndf: MutableState<String>,
    calcium: MutableState<String>,
    phosphorus: MutableState<String>,
    sodium: MutableState<String>,
    maxDm: MutableState<String>,
    maxDmYoung: MutableState<String>,
    maxAdvisory: MutableState<Boolean>,
    minDm: MutableState<String>,
    minDmYoung: MutableState<String>,
    scopeParent: MutableState<Boolean>,
    onSaved: (StableFeedDto) -> Unit,
    saveErrText: String,
    error: MutableState<String>,
    submitting: MutableState<Boolean>,
) {
    // Failures from building the body or from api.update both reach onFailure, which shows
    // uiErrorOrThrow's message or falls back to saveErrText when that returns null.
    runCatching {
        // The name is trimmed before sending, and the scopeParent toggle is sent as property.
        val body = UpdateStableFeedRequest(
            name = dialogName(name).trim(),
            subcategoryId = subcategoryId,
            plAcrePerDay = price,
            dmLbPerTon = parseFlexibleOrNull(dialogDryMatter(dryMatter)),
            cpPct = parseFlexibleOrNull(dialogCrudeProtein(crudeProtein)),
            // Net energy is entered as NEl and sent converted to Mcal.
            nmlMcalPerLb = parseFlexibleOrNull(dialogNetEnergy(netEnergy))?.let { nmlToMcal(it) },
            fdnPct = parseFlexibleOrNull(dialogCrudeFiber(crudeFiber)),
            ndfPct = parseFlexibleOrNull(dialogNdf(ndf)),
            caPct = parseFlexibleOrNull(dialogCalcium(calcium)),
            pPct = parseFlexibleOrNull(dialogPhosphorus(phosphorus)),
            naPct = parseFlexibleOrNull(dialogSodium(sodium)),
            maxBodyWtPct = parseFlexibleOrNull(dialogMaxDm(maxDm)),
            maxBodyWtPctYoung = parseFlexibleOrNull(dialogMaxDmYoung(maxDmYoung)),
            maxBodyWtAdvisoryOnly = dialogMaxAdvisory(maxAdvisory),
            minDmFraction = parseFlexibleOrNull(dialogMinDm(minDm)),
            minDmFractionYoung = parseFlexibleOrNull(dialogMinDmYoung(minDmYoung)),
            property = dialogScopeParent(scopeParent),
            // Keep the feed's current availability unchanged.
            isAvailable = current.isAvailable,
        )
        // onSaved receives the feed that update returns, not the local body.
        api.update(stableId, current.id, body)
    }.onSuccess { updated ->
        onSaved(updated)
    }.onFailure { t ->
        setDialogError(error, uiErrorOrThrow(t) ?: saveErrText)
    }
    // Runs after either handler returns, so the dialog leaves its submitting state whether the
    // save succeeded or failed.
    setDialogSubmitting(submitting, false)
}
