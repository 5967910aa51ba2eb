package alsarix.admin

/** Conversion factor from NML to MCAL. */
const val NmlToMcalFactor = 1.6503

/** Convert NML value to MCAL. */
fun nmlToMcal(nml: Double): Double = nml * NmlToMcalFactor

/** Convert MCAL value to NML. */
fun mcalToNml(mcal: Double): Double = mcal / NmlToMcalFactor
