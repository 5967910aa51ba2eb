/*
 * Declares three drawable resources: app_icon, goat and sheep. Each is built lazily on first
 * access as a single image path with no qualifiers. A collector function registers them by name
 * into a map supplied by the caller.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This is the same prefix that Res uses in readBytes and getUri, so item paths and manual reads
 * resolve under one folder.
 */
private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val appIconDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:app_icon",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/app_icon.png", -1, -1),
        )
      )
    }

internal val Res.drawable.app_icon: DrawableResource by appIconDelegate

private val goatDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:goat",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/goat.webp", -1, -1),
        )
      )
    }

internal val Res.drawable.goat: DrawableResource by goatDelegate

private val sheepDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:sheep",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/sheep.webp", -1, -1),
        )
      )
    }

internal val Res.drawable.sheep: DrawableResource by sheepDelegate

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys drop the "drawable:" prefix of the resource id. For example, "goat" maps to id
  // "drawable:goat" with path
  // "composeResources/jalveza.composeapp.generated.resources/drawable/goat.webp". Reading each
  // property here forces its lazy to build.
  map.put("app_icon", Res.drawable.app_icon)
  map.put("goat", Res.drawable.goat)
  map.put("sheep", Res.drawable.sheep)
}
