/*
 * Mutable holder with one public String field, null until assigned.
 */
package com.melrara.browser.bean;

public final class StringHolder {
    public String value;
}
