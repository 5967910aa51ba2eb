// Part of the stand-in for the AMS backend server, which can't be had here; this file stands in for
// the OpenStreetMap tile server the map picker fetches from (set -Dams.tiles.url to point it here):
// plain solid placeholder tiles, alternating two light colours so the tile edges show.
package stubs.backend

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A 256x256 PNG of one solid colour. */
private fun solidTile(rgb: Int): ByteArray {
    val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(rgb)
    g.fillRect(0, 0, 256, 256)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

private val tiles = listOf(solidTile(0xEEF3E6), solidTile(0xE3ECF5))

/** GET /tiles/{z}/{x}/{y}.png: 404 unless 0 <= z <= 19 and x, y lie in 0 until 2^z. */
fun Route.tileRoutes() {
    get("/tiles/{z}/{x}/{y}.png") {
        val z = call.parameters["z"]?.toIntOrNull()
        val x = call.parameters["x"]?.toLongOrNull()
        val y = call.parameters["y"]?.toLongOrNull()
        if (z == null || x == null || y == null || z !in 0..19 || x !in 0 until (1L shl z) || y !in 0 until (1L shl z)) {
            return@get call.respond(HttpStatusCode.NotFound)
        }
        call.respondBytes(tiles[((x + y) % 2).toInt()], ContentType.Image.PNG)
    }
}
