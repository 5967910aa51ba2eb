package alsarix.admin.ui

import alsarix.admin.network.AlsaRixTagOrderSnapshot

/** A draft tag order. [leftTarget]/[rightTarget] name the kind of tag the ear is being replaced with,
 *  while [leftSchema]/[rightSchema] are only submitted when that target is [EarReplacementKind.Type1];
 *  otherwise the electronic [medium] is used. [submittedToApplicationId]/[submittedAt] are
 *  non-null once this order has been submitted. */
internal data class TagOrderDraft(
    val leftEnabled: Boolean = false,
    val leftTarget: EarReplacementKind = EarReplacementKind.Type1,
    val leftSchema: SchemaTypeUi = SchemaTypeUi.SchemaA,
    val rightEnabled: Boolean = false,
    val rightTarget: EarReplacementKind = EarReplacementKind.Type1,
    val rightSchema: SchemaTypeUi = SchemaTypeUi.SchemaA,
    val medium: ElectronicTagTypeUi = ElectronicTagTypeUi.ElectronicEar,
    val submittedToApplicationId: String? = null,
    val submittedAt: String? = null,
) {
    /**
     * Submission is keyed only on the application id; submittedAt is not consulted, so a draft
     * with a timestamp but no id counts as unsubmitted.
     */
    val isSubmitted: Boolean get() = submittedToApplicationId != null

    /** Valid if at least one ear needs replacing. */
    val isValid: Boolean get() = leftEnabled || rightEnabled

    /** The server tag-type name a replaced ear becomes: a Type1 target is an "OldEar" tag;
     *  anything else is an electronic tag of the chosen [medium]. */
    fun leftServerTagType(): String? = if (!leftEnabled) null else if (leftTarget == EarReplacementKind.Type1) "OldEar" else medium.serverName
    /**
     * A disabled ear yields null here, which the server reads as no new tag for that ear; an
     * enabled electronic target always uses the shared medium, so both ears get the same
     * electronic type.
     */
    fun rightServerTagType(): String? = if (!rightEnabled) null else if (rightTarget == EarReplacementKind.Type1) "OldEar" else medium.serverName

    /**
     * The schema is sent only for an enabled Type1 target; for an electronic target or a disabled
     * ear it is null even though leftSchema keeps its last choice.
     */
    fun leftServerSchema(): String? = if (leftEnabled && leftTarget == EarReplacementKind.Type1) leftSchema.serverName else null
    fun rightServerSchema(): String? = if (rightEnabled && rightTarget == EarReplacementKind.Type1) rightSchema.serverName else null

    /**
     * Disabled ears clear their target and schema, but electronicTagType is always filled, even
     * when neither ear is electronic, so restoring a draft keeps the chosen medium.
     */
    fun toSnapshot(): AlsaRixTagOrderSnapshot = AlsaRixTagOrderSnapshot(
        leftEnabled = leftEnabled,
        leftTarget = if (leftEnabled) leftTarget.name else null,
        leftSchemaType = if (leftEnabled && leftTarget == EarReplacementKind.Type1) leftSchema.serverName else null,
        rightEnabled = rightEnabled,
        rightTarget = if (rightEnabled) rightTarget.name else null,
        rightSchemaType = if (rightEnabled && rightTarget == EarReplacementKind.Type1) rightSchema.serverName else null,
        electronicTagType = medium.serverName,
        submittedToApplicationId = submittedToApplicationId,
        submittedAt = submittedAt,
    )

    companion object {
        /** The draft a saved [snapshot] came from; what a disabled ear had chosen is not saved, so it restores to the defaults. */
        fun fromSnapshot(snapshot: AlsaRixTagOrderSnapshot): TagOrderDraft = TagOrderDraft(
            leftEnabled = snapshot.leftEnabled,
            leftTarget = EarReplacementKind.entries.firstOrNull { it.name == snapshot.leftTarget } ?: EarReplacementKind.Type1,
            leftSchema = SchemaTypeUi.fromServer(snapshot.leftSchemaType),
            rightEnabled = snapshot.rightEnabled,
            rightTarget = EarReplacementKind.entries.firstOrNull { it.name == snapshot.rightTarget } ?: EarReplacementKind.Type1,
            rightSchema = SchemaTypeUi.fromServer(snapshot.rightSchemaType),
            medium = ElectronicTagTypeUi.fromServer(snapshot.electronicTagType),
            submittedToApplicationId = snapshot.submittedToApplicationId,
            submittedAt = snapshot.submittedAt,
        )
    }
}
