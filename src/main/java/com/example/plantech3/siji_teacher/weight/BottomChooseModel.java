/*
 * Pairs a display title with an arbitrary object payload.
 */
package com.example.plantech3.siji_teacher.weight;

public class BottomChooseModel {
    public String title;
    public Object object;
}
