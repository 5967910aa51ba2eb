/*
 * Turns a plan template action from the server into text-only form state, and seeds blank rows for
 * new actions; the form edits these strings directly.
 */
package alsarix.admin.ui

import alsarix.admin.network.PlanTemplateActionDto

/**
 * Editable mirror of [PlanTemplateActionDto]. Day offsets are kept as Strings so the form
 * can bind straight to text fields.
 */
internal data class EditableTemplateAction(
    val id: String?,                  // null for newly-added rows
    val title: String,
    val description: String,
    val category: GroupActionCategoryUi,
    val medicineId: String?,
    val medicineName: String,
    val startDay: String,
    val endDay: String,
    val moneyFlow: StepMoneyFlowUi,
    val amount: String,               // e.g. "12.50" or ""
) {
    companion object {
        /**
         * A new row defaults to the Treatment category with no money flow, and both day offsets
         * start as "0" so they already hold numeric text before any edit.
         */
        fun empty(): EditableTemplateAction = EditableTemplateAction(
            id = null,
            title = "",
            description = "",
            category = GroupActionCategoryUi.Treatment,
            medicineId = null,
            medicineName = "",
            startDay = "0",
            endDay = "0",
            moneyFlow = StepMoneyFlowUi.None,
            amount = "",
        )

        /**
         * Null description, medicine name and amount become "" so text fields never bind to null,
         * and day offsets become plain text, e.g. 3 becomes "3"; category and money flow map
         * through their fromServer lookups.
         */
        fun from(a: PlanTemplateActionDto): EditableTemplateAction = EditableTemplateAction(
            id = a.id,
            title = a.title,
            description = a.description ?: "",
            category = GroupActionCategoryUi.fromServer(a.category),
            medicineId = a.medicineId,
            medicineName = a.medicineName ?: "",
            startDay = a.startDayOffset.toString(),
            endDay = a.endDayOffset.toString(),
            moneyFlow = StepMoneyFlowUi.fromServer(a.moneyFlow),
            amount = a.amount?.let { formatNumberPlain(it) } ?: "",
        )
    }
}
