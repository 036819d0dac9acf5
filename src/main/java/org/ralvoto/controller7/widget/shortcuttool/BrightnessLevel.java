/*
 * Four brightness constants, whose declared order fixes their ordinals 0 to 3.
 */
package org.ralvoto.controller7.widget.shortcuttool;

public enum BrightnessLevel {
    BRIGHT_LOW, BRIGHT_NOMAL, BRIGHT_FULL, BRIGHT_AUTO
}
