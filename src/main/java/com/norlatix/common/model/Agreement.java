/*
 * Serializable pair of an agreement's display title and URL, both empty by default.
 */
package com.norlatix.common.model;

import java.io.Serializable;

public class Agreement implements Serializable {
    public String mTitle = "";
    public String mUrl = "";
}
