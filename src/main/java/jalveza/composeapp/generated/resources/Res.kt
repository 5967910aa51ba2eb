/*
 * readBytes and getUri resolve a relative path, such as "drawable/goat.webp", under one fixed
 * resource folder prefix.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/jalveza.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/jalveza.composeapp.generated.resources/" + path)

  /**
   * These empty objects act as receivers for extension properties such as Res.drawable.goat.
   */
  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
