/*
 * Builds lookup tables from resource name to resource object for each resource kind. Each table
 * sits in a lazy delegate, so it is built only on its first read and then reused. Extension
 * properties on Res expose the tables as read-only maps. Only the drawable and string tables are
 * filled; the string-array, plural and font tables stay empty.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Keys come from the drawable collector, so this map holds "app_icon", "goat" and "sheep".
 */
private val allDrawableResourcesDelegate = lazy {
    mutableMapOf<String, DrawableResource>().apply {
        _collectCommonMainDrawable0Resources(this)
    }
}

internal val Res.allDrawableResources: Map<String, DrawableResource> by allDrawableResourcesDelegate

/**
 * The same map goes through sixteen collector calls in the order listed. If two of them put the
 * same key, the later call's entry replaces the earlier one.
 */
private val allStringResourcesDelegate = lazy {
    mutableMapOf<String, StringResource>().apply {
        _collectCommonMainString2Resources(this)
        _collectCommonMainString6Resources(this)
        _collectCommonMainString1Resources(this)
        _collectCommonMainString5Resources(this)
        _collectCommonMainString14Resources(this)
        _collectCommonMainString10Resources(this)
        _collectCommonMainString8Resources(this)
        _collectCommonMainString13Resources(this)
        _collectCommonMainString12Resources(this)
        _collectCommonMainString9Resources(this)
        _collectCommonMainString11Resources(this)
        _collectCommonMainString15Resources(this)
        _collectCommonMainString4Resources(this)
        _collectCommonMainString0Resources(this)
        _collectCommonMainString7Resources(this)
        _collectCommonMainString3Resources(this)
    }
}

internal val Res.allStringResources: Map<String, StringResource> by allStringResourcesDelegate

/**
 * No collector call fills this map, so every lookup in this table returns null.
 */
private val allStringArrayResourcesDelegate = lazy {
    mutableMapOf<String, StringArrayResource>()
}

internal val Res.allStringArrayResources: Map<String, StringArrayResource> by
        allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate = lazy {
    mutableMapOf<String, PluralStringResource>()
}

internal val Res.allPluralStringResources: Map<String, PluralStringResource> by
        allPluralStringResourcesDelegate

private val allFontResourcesDelegate = lazy {
    mutableMapOf<String, FontResource>()
}

internal val Res.allFontResources: Map<String, FontResource> by
        allFontResourcesDelegate
