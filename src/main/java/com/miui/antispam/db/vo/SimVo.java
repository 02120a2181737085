package com.miui.antispam.db.vo;

/**
 * One row of the sim table. SimDao maps no columns into it yet.
 */
public class SimVo {
}
