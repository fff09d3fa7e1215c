/*
 * Stand-in for the numpad library, which no registry here serves: told of each key pressed.
 */
package cat.xojan.numpad;

public interface OnNumPadClickListener {
    void onPadClicked(NumPadButton button);
}
