package alsarix.admin

import alsarix.admin.network.StableDto

/**
 * Type-safe navigation destinations for the admin app. Each screen exposes its [depth] in the navigation stack.
 */
sealed interface AdminScreen {
    /** 0 is the bottom-most destination. */
    val depth: Int

    /**
     * Login alone sits at depth 0; depths rise by one per drill-down level.
     */
    data object Login : AdminScreen {
        override val depth: Int = 0
    }

    /** Top-level admin landing after login. */
    data object Dashboard : AdminScreen {
        override val depth: Int = 1
    }

    /** Drilled into the chosen user's stables. [label] is a display string for the user. */
    data class ActingAs(val userId: String, val label: String) : AdminScreen {
        override val depth: Int = 2
    }

    /** Inspect the chosen stable. */
    data class StableDetail(val userLabel: String, val stable: StableDto) : AdminScreen {
        override val depth: Int = 3
    }
}
