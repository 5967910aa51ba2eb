/*
 * Mutable push message holder; @JvmField exposes each property as a plain Java field, without
 * getters or setters.
 */
package alsarix.admin.push

class PushPayload {
    @JvmField var category: String = ""
    @JvmField var title: String = ""
    @JvmField var body: String = ""
    @JvmField var data: Map<String, String> = emptyMap()
    @JvmField var sentAt: Long = 0
}
