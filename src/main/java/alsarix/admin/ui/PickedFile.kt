/*
 * Holds a picked file's name and bytes, with equality and hashing based on the array's content
 * rather than its identity.
 */
package alsarix.admin.ui

data class PickedFile(
    val name: String,
    val bytes: ByteArray
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickedFile) return false
        return name == other.name && bytes.contentEquals(other.bytes)
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always hash alike.
     */
    override fun hashCode(): Int = 31 * name.hashCode() + bytes.contentHashCode()
}
