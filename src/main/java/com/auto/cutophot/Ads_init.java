package com.auto.cutophot;

/**
 * Placeholder for the ad set-up that MainActivity holds a field of; it does nothing.
 */
public class Ads_init {
}
