package alsarix.admin.ui

/**
 * Which templates the template picker lists: all, the system's (Global), the acting user's (Mine) or other users'.
 */
internal enum class PlanTemplateScope { All, Global, Mine, Others }
