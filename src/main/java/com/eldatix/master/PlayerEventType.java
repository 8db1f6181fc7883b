package com.eldatix.master;

/**
 * Events of the player context. The deferred listeners are keyed by the ordinal.
 */
public enum PlayerEventType {
    OnCashChangedAni,
    OnCashOutOk,
    OnDiceChangedAni,
    OnGoldChangedAni,
    OnNextSceneSwitch
}
