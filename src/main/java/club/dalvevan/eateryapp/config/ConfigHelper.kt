/*
 * Holds the checkout settings. Each injected ConfigHelper builds its own ConfirmConfig, whose
 * nullable time offset defaults to 30 minutes.
 */
package club.dalvevan.eateryapp.config

import javax.inject.Inject

/**
 * Settings of the checkout screen.
 */
class ConfigHelper @Inject constructor() {
    val confirmConfig = ConfirmConfig()
}

/**
 * timeOffset: minutes from now to the earliest delivery or pickup time, used when the
 * establishment gives none.
 */
class ConfirmConfig(val timeOffset: Float? = 30f)
