/*
 * Stand-in for the ad SDK's banner positions (com.freeworld.unions): the two that the game names.
 */
package com.freeworld.unions;

public enum JoyBannerAdPosition {
	POS_LEFT_TOP, POS_MID_TOP
}
