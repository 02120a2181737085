package com.miui.antispam.firewall;

/**
 * Told which quiet-mode time the user picked to edit: 0 the start time, 1 the end time.
 */
public interface TimeTypeSelectListener {
    void selectTimeType(int type);
}
