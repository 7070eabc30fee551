/*
 * ArrayList of strings whose add only delegates to the superclass.
 */
package com.calldorado.stats;

import java.util.ArrayList;

public class StatEventList extends ArrayList<String> {

    public boolean add(String s) {
        return super.add(s);
    }
}
