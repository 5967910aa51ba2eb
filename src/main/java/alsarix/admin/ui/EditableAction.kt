package alsarix.admin.ui

import alsarix.admin.network.GroupActionDto

/**
 * Editable mirror of [GroupActionDto]. Every field is kept as plain text (or a UI enum) so the
 * admin can edit it inline.
 *
 * Dates are "yyyy-MM-dd" strings so a plain `OutlinedTextField` can bind to them directly.
 */
data class EditableAction(
    val title: String,
    val category: GroupActionCategoryUi,
    val customCategoryName: String?,
    val description: String,
    val medicineId: String?,
    val medicineName: String,
    val startDate: String,
    val endDate: String,
    val moneyFlow: StepMoneyFlowUi,
    val amount: String,
    val notes: String,
) {
    /**
     * Conversions between the server DTO and the editable text form live here, so the form never
     * holds nullable text fields.
     */
    companion object {
        /** Seeds a new row with both dates defaulted to [today]. */
        fun empty(today: String): EditableAction = EditableAction(
            title = "",
            category = GroupActionCategoryUi.Other,
            customCategoryName = null,
            description = "",
            medicineId = null,
            medicineName = "",
            startDate = today,
            endDate = today,
            moneyFlow = StepMoneyFlowUi.None,
            amount = "",
            notes = "",
        )

        /**
         * Null optional text fields become empty strings. The dates are cut to their first ten
         * characters, so a value like "2024-03-05T10:00:00Z" is shown as "2024-03-05". A missing
         * amount becomes an empty string rather than a formatted zero.
         */
        fun from(a: GroupActionDto): EditableAction = EditableAction(
            title = a.title,
            category = GroupActionCategoryUi.fromServer(a.category),
            customCategoryName = a.customCategoryName,
            description = a.description ?: "",
            medicineId = a.medicineId,
            medicineName = a.medicineName ?: "",
            // Keep only the yyyy-MM-dd part.
            startDate = a.startDate.take(10),
            endDate = a.endDate.take(10),
            moneyFlow = StepMoneyFlowUi.fromServer(a.moneyFlow),
            amount = a.amount?.let { formatMoney(it) }.orEmpty(),
            notes = a.notes ?: "",
        )
    }
}
