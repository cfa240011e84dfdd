package com.talvilia.dsp.event;

/**
 * Posted after an emergency contact is saved, so the contact list reloads.
 */
public class CallAddEvent {
}
