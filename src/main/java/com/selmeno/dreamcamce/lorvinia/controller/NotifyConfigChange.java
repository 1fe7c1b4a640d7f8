/*
 * Single-callback interface used to signal that a configuration changed.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

public interface NotifyConfigChange {
    void onChange();
}
