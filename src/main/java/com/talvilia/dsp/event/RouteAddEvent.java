package com.talvilia.dsp.event;

/**
 * Posted after a route is saved, so the route list reloads.
 */
public class RouteAddEvent {
}
