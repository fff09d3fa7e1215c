/*
 * Single callback with no arguments, signalling a volume change to its implementer.
 */
package com.app.radioislam.interfaces;

public interface VolumeControllerListener {
    void volumeChange();
}
