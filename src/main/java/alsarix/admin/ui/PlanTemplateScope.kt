package alsarix.admin.ui

/**
 * Private, so this enum is usable only within this file.
 */
private enum class PlanTemplateScope { All, Global, Mine, Others }
