package com.talvilia.dsp.event;

/**
 * Posted after a car is added or edited, so car lists reload.
 */
public class CarAddEvent {
}
