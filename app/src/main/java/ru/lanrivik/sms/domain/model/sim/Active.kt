/*
 * Lists four activation states, with UNSPECIFIED first as ordinal zero.
 */
package ru.lanrivik.sms.domain.model.sim

enum class Active {
    UNSPECIFIED,

    ACTIVATED,

    INACTIVED,

    NEED_TO_REPLACE
}
