/*
 * Single-method callback that hands its implementer a state string.
 */
package com.app.radioislam.interfaces;

public interface App_pause {
    void pause_method(String state);
}
