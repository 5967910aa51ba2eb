/*
 * Produces a lazy list key by passing an index and its item to key.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

class RegistryAnimalItemKeyAt(
    private val key: (Int, AnimalDto) -> Any,
    private val items: List<AnimalDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
