package ru.lanrivik.sms.network

internal object NetworkConfig {

    /**
     * Отдельный таймаут для вызова регистрации SIM-карты.
     */
    const val REGISTER_SIM_METHOD_NAME = "InitRegisterSIMCardV2"
    const val REGISTER_SIM_TIMEOUT_SECONDS = 30L

    /**
     * Applies to every other gRPC call; the SIM registration call gets twice this.
     */
    const val DEFAULT_GRPC_TIMEOUT_SECONDS = 15L
}
