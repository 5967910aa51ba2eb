/*
 * Reads the item at the index, which must be in range, then always returns a null content type.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

class RegistryAnimalItemContentTypeAt(private val items: List<AnimalDto>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
