package com.jsonmeta;

/**
 * The places in the game where an ad can be shown. The names are the ones game.json lists.
 */
public enum AdPointId {
    FullAd_Gold_Claim,
    FullAd_Money_Claim,
    FullAd_Mystery_Claim,
    FullAd_Slot_Claim,
    Video_Gain_Dice,
    Video_Gain_Step
}
