package com.miui.antispam.db.vo;

/**
 * One row of the keyword table. KeywordDao maps no columns into it yet.
 */
public class KeywordVo {
}
