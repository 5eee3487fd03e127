package ru.lanrivik.sms.data.remote.model.partner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.lanrivik.sms.domain.model.partner.AccountPartner

/**
 * Карточка партнёра из ответа сервера.
 * В [AccountPartner] проецируется через [toDomain].
 */
@Serializable
data class PartnerSelfResponseDto(
    val id: String,
    @SerialName("phone_number") val phoneNumber: String,
) {
    /**
     * Copies both fields unchanged; the phone number reaches the domain model without any format
     * check.
     */
    fun toDomain(): AccountPartner = AccountPartner(
        id = id,
        phoneNumber = phoneNumber,
    )
}
