/*
 * Pairs a partner account identifier with its phone number, both strings.
 */
package ru.lanrivik.sms.domain.model.partner

data class AccountPartner(
    val id: String,
    val phoneNumber: String,
)
