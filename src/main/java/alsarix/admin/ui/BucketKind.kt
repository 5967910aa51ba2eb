package alsarix.admin.ui

/** Kinds of [CensusBucket]. */
internal enum class BucketKind { FemaleOver1y, MaleOver6m, Rest }
