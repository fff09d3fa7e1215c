/*
 * Stand-in for the numpad library, which no registry here serves: the keys of NumPadView.
 */
package cat.xojan.numpad;

public enum NumPadButton {
    NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9, CUSTOM_BUTTON_1, NUM_0
}
