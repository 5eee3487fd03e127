/*
 * Pairs a list of SIM cards with filter data, which may be null.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.domain.model.common.FilteredDataResponse

data class SimCardList(
    val simCards: List<SimCard>,
    val filterData: FilteredDataResponse?
)
