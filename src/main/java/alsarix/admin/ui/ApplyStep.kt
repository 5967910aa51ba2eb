package alsarix.admin.ui

/** Steps of the apply-template stepper. */
enum class ApplyStep { PickTemplate, Configure }
