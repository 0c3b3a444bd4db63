/*
 * Serializable label, key and value triple with public mutable fields.
 */
package com.solnorix.clientupdate.model;

import java.io.Serializable;

public class UpdateExtra implements Serializable {
    public String label;
    public String key;
    public String value;
}
