package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * 신고된 자식의 정보 (어미·아비 코드와 품종 포함).
 */
@Serializable
data class DeclaredOffspringDto(
    val code: String,
    val gender: String,
    val species: String,
    val damCode: String? = null,
    val damName: String? = null,
    val sireCode: String? = null,
    val birthDate: String,
    val raceId: String? = null,
    val raceName: String? = null,
)
