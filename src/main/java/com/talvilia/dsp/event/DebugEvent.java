package com.talvilia.dsp.event;

/**
 * Asks MainActivity to open its debug popup.
 */
public class DebugEvent {
}
